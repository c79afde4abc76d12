/*
 * Holds the item list and the click listener; subclasses bind the views and call onItemClick with
 * an adapter position to hand the matching item to the listener.
 */
package app.widget;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A list adapter over items that tells a listener which item was clicked.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The caller's list itself is kept, so getItemCount reads its current size.
     */
    protected final List<T> items;
    private OnItemClickListener<T> onItemClickListener;

    public interface OnItemClickListener<T> {
        void onItemClick(T item);
    }

    protected BaseRecyclerAdapter(List<T> items) {
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    protected void onItemClick(int position) {
        // With no listener a click is ignored; a position outside the list throws from List.get.
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}

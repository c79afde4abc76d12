/*
 * Turns each login type string into a white-text button built in code rather than inflated from a
 * layout, and forwards taps to the base adapter's onItemClick. The grid flag, fixed at
 * construction, decides the button width when each holder is created, so changing layouts needs a
 * new adapter.
 */
package com.common.account.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.launcher.DensityUtil;
import app.widget.BaseRecyclerAdapter;
import login.LoginUtils;
import resource.ResourceUtil;

/**
 * The main login page's login types, one button each, named by the string jh_login_type_TYPE.
 */
public class CustomLoginMainOtherTypeAdapter extends BaseRecyclerAdapter<String> {
    private final Context context;
    /**
     * True stretches each button to its cell's width; false fixes it at 120dp.
     */
    private final boolean grid;

    public CustomLoginMainOtherTypeAdapter(Context context, List<String> types, boolean grid) {
        super(types);
        this.context = context;
        this.grid = grid;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Button button = new Button(context);
        button.setTextColor(Color.WHITE);
        button.setBackgroundResource(ResourceUtil.getResId("drawable", "login_shape_round_bg_blue"));
        // A 6dp margin on all four sides, converted to pixels for this screen's density; each
        // button is 46dp tall in either mode.
        int margin = DensityUtil.dip2px(context, 6);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                grid ? ViewGroup.LayoutParams.MATCH_PARENT : DensityUtil.dip2px(context, 120), DensityUtil.dip2px(context, 46));
        params.setMargins(margin, margin, margin, margin);
        button.setLayoutParams(params);
        // An empty anonymous subclass, since RecyclerView.ViewHolder is abstract; the button
        // itself is the whole item view.
        return new RecyclerView.ViewHolder(button) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Button button = (Button) holder.itemView;
        String type = items.get(position);
        // The type rides on the button, so it can be read back from the view alone.
        button.setTag(type);
        button.setText(LoginUtils.getInstance().getStringRes("jh_login_type_" + type));
        // The position is read at tap time instead of capturing position, so a tap after items
        // move reports the holder's current place; getAdapterPosition gives NO_POSITION (-1) while
        // the holder is being removed.
        button.setOnClickListener(v -> onItemClick(holder.getAdapterPosition()));
    }
}

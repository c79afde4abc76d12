package app.cancel.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.common.account.adapter.LoginAdapterManager;

import java.util.List;

import app.widget.BaseRecyclerAdapter;
import callback.BaseCallback;
import callback.LoginLauncherListener;
import login.LoginUtils;
import loginui.LoginViewHelper;

/**
 * The main login page: a list of the app's login types; choosing one tells the listener
 * onLoginTypeSelected, closing it onDisMiss. Up to four types stand in one grid row, more in a
 * scrolling row.
 */
public abstract class BaseOtherTypeView extends BaseCardView {
    protected RecyclerView recyclerView;

    public BaseOtherTypeView(Context context, String tag) {
        super(context, tag);
    }

    /**
     * The list's adapter for the types; it also sets the list's layout manager.
     */
    public abstract BaseRecyclerAdapter createAdapter(List<String> types, boolean grid);

    public void layoutOtherTypeList(View rootView, View listContainer, RecyclerView listView) {
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void buildContent(Activity activity) {
        View title = addTitle(activity, LoginUtils.getInstance().getStringRes("jh_login_title"), Color.parseColor("#333333"));
        List<String> types = LoginAdapterManager.getInstance().getAppLoginType();
        FrameLayout container = new FrameLayout(activity);
        container.setId(10032);
        recyclerView = new RecyclerView(activity);
        container.addView(recyclerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(BELOW, title.getId());
        params.setMargins(toPx(14), toPx(20), toPx(14), 0);
        addView(container, params);
        BaseRecyclerAdapter<String> adapter = createAdapter(types, types.size() <= 4);
        adapter.setOnItemClickListener(type -> {
            BaseCallback callback = LoginViewHelper.getCallback(this);
            if (callback instanceof LoginLauncherListener) {
                ((LoginLauncherListener) callback).onLoginTypeSelected(getContext(), type);
            }
        });
        recyclerView.setAdapter(adapter);
        layoutOtherTypeList(this, container, recyclerView);
        addBottomSpace(activity, container.getId());
    }
}

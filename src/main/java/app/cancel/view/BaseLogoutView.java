/*
 * Fills the card with the user center: a title, the current user id, and three stacked buttons for
 * switching account, logging out and cancelling the account, each chained BELOW the one before.
 * Clicks reach the callback registered for this view only when it is a UserCenterListener.
 * Subclasses change the logout and cancel button backgrounds and the title colour by overriding
 * the three getters.
 */
package app.cancel.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.widget.Button;
import android.widget.TextView;

import callback.BaseCallback;
import callback.UserCenterListener;
import login.LoginUtils;
import loginflow.AccountProcessor;
import loginui.LoginViewHelper;

/**
 * The user center: the logged-in user, switch account, log out and cancel the account, each
 * told to the UserCenterListener; closing it tells onDisMiss. Subclasses name the buttons'
 * backgrounds and the title colour.
 */
public class BaseLogoutView extends BaseCardView {

    public BaseLogoutView(Context context, String tag) {
        super(context, tag);
    }

    public String getLogoutBtnBgName() {
        return "login_shape_round_bg_blue";
    }

    public String getZxBtnBgName() {
        return "login_shape_round_bg_gray";
    }

    public int getTitleColor() {
        return Color.parseColor("#333333");
    }

    private UserCenterListener listener() {
        BaseCallback callback = LoginViewHelper.getCallback(this);
        // Any other callback type, or none, gives null, and the buttons then do nothing.
        return callback instanceof UserCenterListener ? (UserCenterListener) callback : null;
    }

    @Override
    protected void buildContent(Activity activity) {
        TextView title = addTitle(activity, LoginUtils.getInstance().getStringRes("jh_user_center"), getTitleColor());
        TextView user = new TextView(activity);
        user.setId(10033);
        user.setTextColor(Color.parseColor("#54545a"));
        // Shows the localised label followed by the id AccountProcessor holds when the card is
        // built.
        user.setText(LoginUtils.getInstance().getStringRes("jh_user_id") + " " + AccountProcessor.getInstance().getUserId());
        LayoutParams userParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        userParams.addRule(BELOW, title.getId());
        userParams.addRule(CENTER_HORIZONTAL);
        userParams.setMargins(0, toPx(14), 0, 0);
        addView(user, userParams);
        Button switchAccount = addButton(activity, 10034, user.getId(), LoginUtils.getInstance().getStringRes("jh_switch_account"),
                "login_shape_round_bg_gray", Color.parseColor("#3875F6"));
        switchAccount.setOnClickListener(v -> {
            // Only switch account closes the card, reading the listener before finish; logout and
            // cancel keep the card on screen.
            UserCenterListener listener = listener();
            finish();
            if (listener != null) {
                listener.onSwitchAccountClick();
            }
        });
        Button logout = addButton(activity, 10035, switchAccount.getId(), LoginUtils.getInstance().getStringRes("jh_out_log"),
                getLogoutBtnBgName(), Color.WHITE);
        logout.setOnClickListener(v -> {
            if (listener() != null) {
                listener().onLogoutClick();
            }
        });
        Button cancelAccount = addButton(activity, 10036, logout.getId(), LoginUtils.getInstance().getStringRes("jh_zx_account"),
                getZxBtnBgName(), Color.parseColor("#3875F6"));
        cancelAccount.setOnClickListener(v -> {
            if (listener() != null) {
                listener().onCancellationClick();
            }
        });
        addBottomSpace(activity, cancelAccount.getId());
    }
}

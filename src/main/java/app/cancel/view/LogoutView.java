/*
 * Builds a modal logout-confirmation dialog and shows it on top of the activity that
 * ActivityStackHolder reports as current. showLogoutPage first takes down any earlier copy. It
 * then adds a dimming overlay that swallows touches, attaches this layout to the activity content,
 * and fills it with a close button, an icon, a title, a notice and two buttons. Close and cancel
 * report onDisMiss to the DismissListener and remove everything. Confirm reports onConfirm and
 * leaves the dialog up until finish() or another path runs removeFromParent. Each child's
 * LayoutParams pass through an empty public layout hook just before the child is added, so a
 * subclass can change size, margins or rules.
 */
package app.cancel.view;

import callback.BaseCallback;
import callback.DismissListener;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.account.adapter.AbstractLoginAdapter;

import core.ActivityStackHolder;
import app.launcher.DensityUtil;
import login.LoginUtils;
import resource.ResourceUtil;
import loginui.LoginView;
import loginui.LoginViewHelper;

public class LogoutView extends RelativeLayout implements LoginView {
    /**
     * Set only through setListener and may stay null, so every click handler checks it before
     * calling.
     */
    private DismissListener listener;
    /**
     * Holds the dimming layer from the latest show, so removeFromParent can detach it from the
     * activity content.
     */
    private RelativeLayout overlay;

    /**
     * Only the tag is stored here; every child view is created later, in showLogoutPage.
     */
    public LogoutView(Context context, String tag) {
        super(context);
        setTag(tag);
    }

    private void logMessage(String message) {
        // Prefixes each message with a fixed marker before passing it to LoginUtils.log.
        LoginUtils.log("LogOutView ---" + message);
    }

    @SuppressLint({"ClickableViewAccessibility"})
    private void addOverlay(Activity activity) {
        overlay = new RelativeLayout(activity);
        overlay.setBackgroundColor(Color.argb(160, 0, 0, 0));
        overlay.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning true consumes every touch, so taps on the dimmed area reach neither
                // the views beneath nor any dismiss action.
                return true;
            }
        });
        // The overlay covers the whole content area.
        activity.addContentView(overlay, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    private void removeFromParent() {
        // Children are cleared first so the next showLogoutPage starts from an empty layout
        // instead of stacking a second set of views.
        removeAllViews();
        ViewGroup parent = (ViewGroup) getParent();
        // The parent is null when the view was never shown or was already removed, so repeated
        // calls do nothing more.
        if (parent != null) {
            parent.removeView(this);
        }
        // The field is null until the first show; after removal it still holds the same overlay,
        // which then has no parent.
        if (overlay != null) {
            ViewGroup overlayParent = (ViewGroup) overlay.getParent();
            if (overlayParent != null) {
                overlayParent.removeView(overlay);
            }
        }
    }

    /**
     * The tap target is the wrapper, not the icon. With the 20dp icon and its margins, the hit
     * area is about 60dp wide by 40dp tall, in the top-right corner.
     */
    private void addCloseButton(Activity activity) {
        RelativeLayout closeWrapper = new RelativeLayout(activity);
        LayoutParams wrapperParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        wrapperParams.addRule(ALIGN_PARENT_RIGHT);
        wrapperParams.addRule(ALIGN_PARENT_TOP);
        addView(closeWrapper, wrapperParams);
        ImageView closeIcon = new ImageView(activity);
        // With the icon neither clickable nor focusable, taps fall through to the wrapper, whose
        // listener does the dismissal.
        closeIcon.setClickable(false);
        closeIcon.setFocusable(false);
        closeIcon.setBackgroundResource(ResourceUtil.getResId("drawable", "login_closebtn"));
        LayoutParams iconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconParams.width = DensityUtil.dip2px(activity, 20.0f);
        iconParams.height = DensityUtil.dip2px(activity, 20.0f);
        iconParams.setMargins(DensityUtil.dip2px(activity, 20.0f), DensityUtil.dip2px(activity, 20.0f), DensityUtil.dip2px(activity, 20.0f), 0);
        iconParams.addRule(CENTER_IN_PARENT);
        // The hook runs before addView, so an override sees, and can change, the 20dp size and
        // margins set above.
        layoutCloseIcon(closeIcon, iconParams);
        closeWrapper.addView(closeIcon, iconParams);
        closeWrapper.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (LogoutView.this.listener != null) {
                    LogoutView.this.listener.onDisMiss();
                }
                // Removal comes after the callback, so the dialog is still attached while
                // onDisMiss runs.
                LogoutView.this.removeFromParent();
            }
        });
    }


    /**
     * These empty hooks each receive a child and the exact LayoutParams object that is passed to
     * addView next, so an override changes the final layout.
     */
    public void layoutTitle(TextView textView, LayoutParams layoutParams) {
    }

    public void layoutNoticeIcon(ImageView imageView, LayoutParams layoutParams) {
    }

    public void layoutNotice(TextView textView, LayoutParams layoutParams) {
    }


    public void layoutConfirmButton(TextView textView, LayoutParams layoutParams) {
    }


    public void layoutCancelButton(TextView textView, LayoutParams layoutParams) {
    }

    public void layoutCloseIcon(ImageView imageView, LayoutParams layoutParams) {
    }

    /**
     * Unlike the other hooks, this one gets FrameLayout params, because the dialog itself is
     * placed in the activity's content frame.
     */
    public void layoutContainer(View view, FrameLayout.LayoutParams layoutParams) {
    }

    /**
     * Converts using this view's own context, so the result follows that context's display
     * density.
     */
    public int toPx(int dp) {
        return DensityUtil.dip2px(getContext(), dp);
    }

    @Override
    public void setListener(BaseCallback listener) {
        // The cast throws ClassCastException for any callback that is not a DismissListener; a
        // null callback passes and leaves the buttons with no one to notify.
        this.listener = (DismissListener) listener;
    }

    /**
     * This adds views to the activity each time it runs. A dialog still shown is taken down first
     * and built again.
     */
    public void showLogoutPage() {
        logMessage(" 展示退出登录页面");
        // The dialog is built on the activity reported as current, not on the context given to the
        // constructor.
        final Activity activity = ActivityStackHolder.getInstance().getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // This must run before anything is added again, because addContentView throws
        // IllegalStateException for a view that still has a parent, and the old overlay would stay
        // stacked underneath. The overlay is then added before this layout, so the content frame
        // draws the dialog above it.
        removeFromParent();
        // 增加遮罩
        addOverlay(activity);

        setBackgroundResource(ResourceUtil.getResId("drawable", "login_shape_round_bg_white"));
        // 增加关闭按钮
        addCloseButton(activity);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Width is the smaller of 360dp in pixels and getScreenWidth minus 20. For example, at
        // density 2 with a screen width of 600, 360dp gives 720 and 600 - 20 gives 580, so the
        // dialog is 580 wide. Height stays a fixed 336dp.
        layoutParams.width = Math.min(DensityUtil.dip2px(activity, 360.0f), DensityUtil.getScreenWidth(activity) - 20);
        layoutParams.height = DensityUtil.dip2px(activity, 336.0f);
        layoutParams.gravity = Gravity.CENTER;
        layoutContainer(this, layoutParams);
        // The layoutContainer hook has already run, so its changes to size or gravity take effect
        // here.
        activity.addContentView(this, layoutParams);
        // 增加通知图标
        ImageView noticeIcon = new ImageView(activity);
        // These fixed ids exist only so the BELOW rules can chain title under icon and notice under
        // title. They must stay distinct within this layout.
        noticeIcon.setId(10009);
        noticeIcon.setBackgroundResource(ResourceUtil.getResId("drawable", "login_notice_blue"));
        LayoutParams iconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconParams.addRule(CENTER_HORIZONTAL);
        iconParams.setMargins(0, DensityUtil.dip2px(activity, 48.0f), 0, 0);
        layoutNoticeIcon(noticeIcon, iconParams);
        addView(noticeIcon, iconParams);
        // 增加页面标题
        TextView title = new TextView(activity);
        title.setId(10010);
        // The key "jh_out_log" also labels the confirm button, so the title and that button show
        // the same text.
        title.setText(LoginUtils.getInstance().getStringRes("jh_out_log"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        title.setTextColor(Color.parseColor("#000000"));
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_HORIZONTAL);
        // The title is placed relative to the icon by id, so a layoutNoticeIcon override that
        // moves the icon also moves the title and the notice below it.
        titleParams.addRule(BELOW, noticeIcon.getId());
        titleParams.setMargins(0, DensityUtil.dip2px(activity, 24.0f), 0, 0);
        layoutTitle(title, titleParams);
        addView(title, titleParams);
        // 增加内容
        TextView notice = new TextView(activity);
        notice.setId(10011);
        // Gravity centres the text lines inside the TextView, while the CENTER_HORIZONTAL rule
        // centres the TextView within the dialog.
        notice.setGravity(Gravity.CENTER);
        notice.setText(LoginUtils.getInstance().getStringRes("jh_logout_notice"));
        notice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        notice.setTextColor(Color.parseColor("#808080"));
        LayoutParams noticeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        noticeParams.addRule(CENTER_HORIZONTAL);
        noticeParams.addRule(BELOW, title.getId());
        noticeParams.setMargins(DensityUtil.dip2px(activity, 20.0f), DensityUtil.dip2px(activity, 12.0f), DensityUtil.dip2px(activity, 20.0f), 0);

        layoutNotice(notice, noticeParams);
        addView(notice, noticeParams);
        // 增加取消按钮
        Button cancelButton = new Button(activity);
        cancelButton.setPadding(0, 0, 0, 0);
        cancelButton.setBackgroundResource(ResourceUtil.getResId("drawable", "login_shape_round_bg_gray"));
        // Cancel behaves like the close button: it notifies onDisMiss, then removes the dialog and
        // the overlay.
        cancelButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                logMessage(" 点击取消");
                if (LogoutView.this.listener != null) {
                    LogoutView.this.listener.onDisMiss();
                }

                LogoutView.this.removeFromParent();
            }
        });
        cancelButton.setText(LoginUtils.getInstance().getStringRes("jh_zx_check_can"));
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setTextColor(Color.parseColor("#95979D"));
        cancelButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        LayoutParams cancelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        cancelParams.width = DensityUtil.dip2px(activity, 150.0f);
        cancelParams.height = DensityUtil.dip2px(activity, 46.0f);
        // The cancel button sits bottom-left and the confirm button bottom-right. Each is 150dp wide with a 20dp side margin, so both fit on a 360dp-wide dialog.
        cancelParams.addRule(ALIGN_PARENT_LEFT);
        cancelParams.addRule(ALIGN_PARENT_BOTTOM);
        cancelParams.setMargins(DensityUtil.dip2px(activity, 20.0f), 0, 0, DensityUtil.dip2px(activity, 33.0f));
        layoutCancelButton(cancelButton, cancelParams);
        addView(cancelButton, cancelParams);
        // 增加确定按钮
        Button confirmButton = new Button(activity);
        confirmButton.setPadding(0, 0, 0, 0);
        confirmButton.setBackgroundResource(ResourceUtil.getResId("drawable", "login_shape_round_bg_blue"));
        // Confirm only notifies the listener; the dialog and overlay stay on screen until finish()
        // or another path calls removeFromParent.
        confirmButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                logMessage(" 点击确定");
                if (LogoutView.this.listener != null) {
                    LogoutView.this.listener.onConfirm();
                }
            }
        });
        confirmButton.setText(LoginUtils.getInstance().getStringRes("jh_out_log"));
        confirmButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        confirmButton.setGravity(Gravity.CENTER);
        confirmButton.setTextColor(Color.WHITE);
        LayoutParams confirmParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        confirmParams.width = DensityUtil.dip2px(activity, 150.0f);
        confirmParams.height = DensityUtil.dip2px(activity, 46.0f);
        confirmParams.addRule(ALIGN_PARENT_BOTTOM);
        confirmParams.addRule(ALIGN_PARENT_RIGHT);
        // These mirror the cancel button's margins on the right side, and the shared 33dp bottom
        // margin keeps both buttons on one line.
        confirmParams.setMargins(0, 0, DensityUtil.dip2px(activity, 20.0f), DensityUtil.dip2px(activity, 33.0f));
        layoutConfirmButton(confirmButton, confirmParams);
        addView(confirmButton, confirmParams);
    }


    @Override
    public void display(String arg) {
        // The argument is ignored, and every call rebuilds the whole page.
        showLogoutPage();
    }


    @Override
    public void finish() {
        // Removes the dialog and its overlay; it has no effect when neither is attached.
        removeFromParent();
    }


    @Override
    public boolean isDismissable() {
        return false;
    }

    @Override
    public void register() {
        // Registration and adapter handling are both delegated to LoginViewHelper, with this view
        // passed along.
        LoginViewHelper.register(this);
    }

    @Override
    public void setLoginAdapter(AbstractLoginAdapter adapter) {
        LoginViewHelper.setLoginAdapter(this, adapter);
    }
}

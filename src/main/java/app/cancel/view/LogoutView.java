package app.cancel.view;

import callback.BaseCallback;
import callback.DismissListener;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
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

/**
 * A modal dialog built in code and laid over the current activity's content. It adds two views: a
 * dimming overlay and the dialog itself.
 */
public class LogoutView extends RelativeLayout implements LoginView {
    private DismissListener listener;
    private RelativeLayout overlay;

    public LogoutView(Context context, String str) {
        super(context);
        setTag(str);
    }

    private void logMessage(String message) {
        LoginUtils.log("LogOutView ---" + message);
    }

    /**
     * The overlay is added before the dialog, and addContentView appends, so the dialog is drawn
     * above the dim layer.
     */
    @SuppressLint({"ClickableViewAccessibility"})
    private void addOverlay(Activity activity) {
        overlay = new RelativeLayout(activity);
        // Alpha 160 of 255 is about 63% black, so the screen behind still shows through dimmed.
        overlay.setBackgroundColor(Color.argb(160, 0, 0, 0));
        overlay.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Every touch is consumed, so nothing under the dim layer can be tapped while the
                // dialog is up.
                return true;
            }
        });
        // -1 by -1 is MATCH_PARENT, so the overlay covers the whole content area.
        activity.addContentView(overlay, new FrameLayout.LayoutParams(-1, -1));
    }

    /**
     * Each step checks for a null parent, so calling this again after the views are gone does
     * nothing.
     */
    private void removeFromParent() {
        removeAllViews();
        ViewGroup viewGroup = (ViewGroup) getParent();
        if (viewGroup != null) {
            viewGroup.removeView(this);
        }
        if (overlay != null) {
            ViewGroup viewGroup2 = (ViewGroup) overlay.getParent();
            if (viewGroup2 != null) {
                viewGroup2.removeView(overlay);
            }
        }
    }

    /**
     * The tap target is the wrapper, not the icon. With the 20dp icon and its margins, the hit
     * area is about 60dp wide by 40dp tall, in the top-right corner (rules 11 and 10).
     */
    private void addCloseButton(Activity activity) {
        RelativeLayout relativeLayout = new RelativeLayout(activity);
        LayoutParams layoutParams = new LayoutParams(-2, -2);
        layoutParams.addRule(11);
        layoutParams.addRule(10);
        addView(relativeLayout, layoutParams);
        ImageView imageView = new ImageView(activity);
        // The icon must not take clicks itself, or taps on it would never reach the wrapper's
        // listener.
        imageView.setClickable(false);
        imageView.setFocusable(false);
        imageView.setBackgroundResource(ResourceUtil.getResId("drawable", "login_closebtn"));
        LayoutParams layoutParams2 = new LayoutParams(-2, -2);
        layoutParams2.width = DensityUtil.dip2px(activity, 20.0f);
        layoutParams2.height = DensityUtil.dip2px(activity, 20.0f);
        layoutParams2.setMargins(DensityUtil.dip2px(activity, 20.0f), DensityUtil.dip2px(activity, 20.0f), DensityUtil.dip2px(activity, 20.0f), 0);
        layoutParams2.addRule(13);
        // The hook runs after the defaults are set and before addView, so an override sees the
        // default sizes and its changes apply.
        layoutCloseIcon(imageView, layoutParams2);
        relativeLayout.addView(imageView, layoutParams2);
        // The listener is notified before the views are removed. A null listener still closes the
        // dialog.
        relativeLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (LogoutView.this.listener != null) {
                    LogoutView.this.listener.onDisMiss();
                }
                LogoutView.this.removeFromParent();
            }
        });
    }


    /**
     * This and the hooks below do nothing here. Each is called with a view's default LayoutParams
     * just before that view is added, so a subclass can restyle it.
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

    public void layoutContainer(View view, FrameLayout.LayoutParams layoutParams) {
    }

    public int toPx(int dp) {
        return DensityUtil.dip2px(getContext(), dp);
    }

    /**
     * The cast throws ClassCastException unless the callback is a DismissListener.
     */
    @Override
    public void setListener(BaseCallback listener) {
        this.listener = (DismissListener) listener;
    }

    /**
     * This adds views to the activity each time it runs. A dialog still shown is taken down first
     * and built again.
     */
    public void showLogoutPage() {
        logMessage(" 展示退出登录页面");
        final Activity activity = (Activity) ActivityStackHolder.getInstance().getCurrentActivity();
        // With no live activity, nothing is shown and no error is raised.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        removeFromParent();
        // 增加遮罩
        addOverlay(activity);

        setBackgroundResource(ResourceUtil.getResId("drawable", "login_shape_round_bg_white"));
        // 增加关闭按钮
        addCloseButton(activity);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
        // The width is capped at 360dp or the screen width minus 20, whichever is smaller. For
        // example, at density 2, 360dp is 720; on a 700-wide screen the width is 680.
        layoutParams.width = Math.min(DensityUtil.dip2px(activity, 360.0f), DensityUtil.getScreenWidth(activity) - 20);
        layoutParams.height = DensityUtil.dip2px(activity, 336.0f);
        layoutParams.gravity = 17;
        layoutContainer(this, layoutParams);
        // The layoutContainer hook has already run, so its changes to size or gravity (17, CENTER)
        // take effect here.
        activity.addContentView(this, layoutParams);
        // 增加通知图标
        ImageView imageView = new ImageView(activity);
        // These fixed ids exist only so the BELOW rules (3) can chain title under icon and notice
        // under title. They must stay distinct within this layout.
        imageView.setId(10009);
        imageView.setBackgroundResource(ResourceUtil.getResId("drawable", "login_notice_blue"));
        LayoutParams layoutParams3 = new LayoutParams(-2, -2);
        layoutParams3.addRule(14);
        layoutParams3.setMargins(0, DensityUtil.dip2px(activity, 48.0f), 0, 0);
        layoutNoticeIcon(imageView, layoutParams3);
        addView(imageView, layoutParams3);
        // 增加页面标题
        TextView textView2 = new TextView(activity);
        textView2.setId(10010);
        textView2.setText(LoginUtils.getInstance().getStringRes("jh_out_log"));
        textView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        textView2.setTextColor(Color.parseColor("#000000"));
        LayoutParams layoutParams5 = new LayoutParams(-2, -2);
        layoutParams5.addRule(14);
        layoutParams5.addRule(3, imageView.getId());
        layoutParams5.setMargins(0, DensityUtil.dip2px(activity, 24.0f), 0, 0);
        layoutTitle(textView2, layoutParams5);
        addView(textView2, layoutParams5);
        // 增加内容
        TextView textView3 = new TextView(activity);
        textView3.setId(10011);
        textView3.setGravity(17);
        textView3.setText(LoginUtils.getInstance().getStringRes("jh_logout_notice"));
        textView3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView3.setTextColor(Color.parseColor("#808080"));
        LayoutParams layoutParams7 = new LayoutParams(-2, -2);
        layoutParams7.addRule(14);
        layoutParams7.addRule(3, textView2.getId());
        layoutParams7.setMargins(DensityUtil.dip2px(activity, 20.0f), DensityUtil.dip2px(activity, 12.0f), DensityUtil.dip2px(activity, 20.0f), 0);

        layoutNotice(textView3, layoutParams7);
        addView(textView3, layoutParams7);
        // 增加取消按钮
        Button textView = new Button(activity);
        // Zeroing the Button's default padding keeps the label centred within the 46dp height.
        textView.setPadding(0, 0, 0, 0);
        textView.setBackgroundResource(ResourceUtil.getResId("drawable", "login_shape_round_bg_gray"));
        textView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                logMessage(" 点击取消");
                if (LogoutView.this.listener != null) {
                    LogoutView.this.listener.onDisMiss();
                }

                LogoutView.this.removeFromParent();
            }
        });
        textView.setText(LoginUtils.getInstance().getStringRes("jh_zx_check_can"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setGravity(17);
        textView.setTextColor(Color.parseColor("#95979D"));
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        LayoutParams layoutParams9 = new LayoutParams(-2, -2);
        layoutParams9.width = DensityUtil.dip2px(activity, 150.0f);
        layoutParams9.height = DensityUtil.dip2px(activity, 46.0f);
        // The cancel button sits bottom-left (9, 12) and the confirm button bottom-right (11, 12).
        // Each is 150dp wide with a 20dp side margin, so both fit on a 360dp-wide dialog.
        layoutParams9.addRule(9);
        layoutParams9.addRule(12);
        layoutParams9.setMargins(DensityUtil.dip2px(activity, 20.0f), 0, 0, DensityUtil.dip2px(activity, 33.0f));
        layoutCancelButton(textView, layoutParams9);
        addView(textView, layoutParams9);
        // 增加确定按钮
        Button textView4 = new Button(activity);
        textView4.setPadding(0, 0, 0, 0);
        textView4.setBackgroundResource(ResourceUtil.getResId("drawable", "login_shape_round_bg_blue"));
        // Unlike cancel and close, this does not remove the dialog. It only reports the
        // confirmation.
        textView4.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                logMessage(" 点击确定");
                if (LogoutView.this.listener != null) {
                    LogoutView.this.listener.onConfirm();
                }
            }
        });
        textView4.setText(LoginUtils.getInstance().getStringRes("jh_out_log"));
        textView4.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        textView4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView4.setGravity(17);
        textView4.setTextColor(Color.WHITE);
        LayoutParams layoutParams11 = new LayoutParams(-2, -2);
        layoutParams11.width = DensityUtil.dip2px(activity, 150.0f);
        layoutParams11.height = DensityUtil.dip2px(activity, 46.0f);
        layoutParams11.addRule(12);
        layoutParams11.addRule(11);
        layoutParams11.setMargins(0, 0, DensityUtil.dip2px(activity, 20.0f), DensityUtil.dip2px(activity, 33.0f));
        layoutConfirmButton(textView4, layoutParams11);
        addView(textView4, layoutParams11);
    }


    @Override
    public void display(String arg) {
        showLogoutPage();
    }


    @Override
    public void finish() {
        removeFromParent();
    }


    /**
     * Returning false tells callers this dialog is not dismissable.
     */
    @Override
    public boolean isDismissable() {
        return false;
    }

    @Override
    public void register() {
        LoginViewHelper.register(this);
    }

    @Override
    public void setLoginAdapter(AbstractLoginAdapter adapter) {
        LoginViewHelper.setLoginAdapter(this, adapter);
    }
}

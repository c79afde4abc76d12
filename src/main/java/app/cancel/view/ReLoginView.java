/*
 * Shows a modal dialog asking the user to sign in again, built on the activity that
 * ActivityStackHolder reports as current. showReLoginPage removes any earlier copy and adds a dim
 * overlay that swallows touches. It then attaches this layout centred in the activity content and
 * adds a close button, an icon, a title, a notice and a single wide re-login button. The re-login
 * button reports onReLogin and the close button reports onDisMiss to the OffsiteListener; both
 * then remove the dialog and the overlay. Empty public layout hooks receive each child's
 * LayoutParams just before addView, so a subclass can change them.
 */
package app.cancel.view;

import callback.BaseCallback;
import callback.OffsiteListener;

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

/**
 * 登录挤掉登出的弹窗，提示用户再次登录
 */
public class ReLoginView extends RelativeLayout implements LoginView {
    /**
     * Set through setListener and may be null, so both click handlers check it first.
     */
    private OffsiteListener listener;
    /**
     * Holds the overlay from the most recent show, so removeFromParent can take it off the
     * activity content.
     */
    private RelativeLayout overlay;

    public ReLoginView(Context context, String tag) {
        super(context);
        setPadding(0, 0, 0, 0);
        setTag(tag);
    }

    @SuppressLint({"ClickableViewAccessibility"})
    private void addOverlay(Activity activity) {
        overlay = new RelativeLayout(activity);
        overlay.setBackgroundColor(Color.argb(160, 0, 0, 0));
        overlay.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Consuming every touch blocks interaction with the activity beneath, and there is
                // no tap-outside dismissal.
                return true;
            }
        });
        activity.addContentView(overlay, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    private void removeFromParent() {
        // Children are cleared first so each show starts empty; the null checks below turn the
        // method into a no-op for a view or overlay that is not attached.
        removeAllViews();
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        if (overlay != null) {
            ViewGroup overlayParent = (ViewGroup) overlay.getParent();
            if (overlayParent != null) {
                overlayParent.removeView(overlay);
            }
        }
    }

    /**
     * This shows the re-login dialog over the current activity. If there is no activity, or it is
     * finishing, nothing happens. A dialog still shown is taken down first and built again.
     */
    public void showReLoginPage() {
        Activity activity = ActivityStackHolder.getInstance().getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // This must run before addContentView, because a view still attached would make that call
        // throw IllegalStateException, and an old overlay would remain stacked under the new one.
        removeFromParent();
        // 添加遮罩
        addOverlay(activity);

        // 添加容器
        setBackgroundResource(ResourceUtil.getResId("drawable", "login_shape_round_bg_white"));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Width is the smaller of 370dp in pixels and getScreenWidth minus 20. For example, at
        // density 3 with a width of 1080, 370dp is 1110 and 1080 - 20 is 1060, so the width is
        // 1060. Height is a fixed 330dp.
        layoutParams.width = Math.min(DensityUtil.dip2px(activity, 370.0f), DensityUtil.getScreenWidth(activity) - 20);
        layoutParams.height = DensityUtil.dip2px(activity, 330.0f);
        layoutParams.gravity = Gravity.CENTER;
        layoutContainer(this, layoutParams);
        // The dialog is attached after the overlay, so the content frame draws it above the dim
        // layer.
        activity.addContentView(this, layoutParams);
        // 添加关闭按钮
        addCloseButton(activity);
        //添加 提示图标
        ImageView noticeIcon = new ImageView(activity);
        // These fixed ids only need to be unique inside this layout for the BELOW rules to chain
        // icon, title and notice.
        noticeIcon.setId(10009);
        noticeIcon.setBackgroundResource(ResourceUtil.getResId("drawable", "login_notice_blue"));
        LayoutParams iconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconParams.addRule(CENTER_HORIZONTAL);
        iconParams.setMargins(0, DensityUtil.dip2px(activity, 48.0f), 0, 0);
        layoutNoticeIcon(noticeIcon, iconParams);
        addView(noticeIcon, iconParams);
        // 增加标题
        TextView title = new TextView(activity);
        title.setId(10010);
        title.setText(LoginUtils.getInstance().getStringRes("jh_login_other"));
        // The text size comes from a dimension resource read through LoginUtils and is applied in
        // sp units.
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginUtils.getInstance().getDimenValue("jh_text_16"));
        title.setTextColor(Color.parseColor("#54545a"));
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_HORIZONTAL);
        titleParams.addRule(BELOW, noticeIcon.getId());
        // The 40dp side margins limit how wide the title can grow before it wraps.
        titleParams.setMargins(DensityUtil.dip2px(activity, 40.0f), DensityUtil.dip2px(activity, 14.0f), DensityUtil.dip2px(activity, 40.0f), 0);
        layoutTitle(title, titleParams);
        addView(title, titleParams);
        // 增加提示文字
        TextView notice = new TextView(activity);
        notice.setId(10011);
        notice.setGravity(Gravity.CENTER);
        notice.setText(LoginUtils.getInstance().getStringRes("jh_login_other_notice"));
        notice.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginUtils.getInstance().getDimenValue("jh_text_16"));
        notice.setTextColor(Color.parseColor("#909190"));
        LayoutParams noticeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The notice is centred under the title, within its 20dp side margins, with centred text.
        noticeParams.addRule(CENTER_HORIZONTAL);
        noticeParams.addRule(BELOW, title.getId());
        noticeParams.setMargins(DensityUtil.dip2px(activity, 20.0f), DensityUtil.dip2px(activity, 14.0f), DensityUtil.dip2px(activity, 20.0f), 0);
        layoutNotice(notice, noticeParams);
        addView(notice, noticeParams);

        Button reLoginButton = new Button(activity);
        reLoginButton.setPadding(0, 0, 0, 0);
        reLoginButton.setBackgroundResource(ResourceUtil.getResId("drawable", "login_shape_round_bg_blue"));
        reLoginButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (ReLoginView.this.listener != null) {
                    // The listener is told first and the dialog is removed afterwards, so the
                    // dialog closes whether or not a listener is set.
                    ReLoginView.this.listener.onReLogin();
                }
                ReLoginView.this.removeFromParent();
            }
        });
        reLoginButton.setText(LoginUtils.getInstance().getStringRes("jh_re_login"));
        // The button's text size comes from its own dimension resource, separate from the one used
        // for the title and notice.
        reLoginButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginUtils.getInstance().getDimenValue("jh_text_button"));
        reLoginButton.setGravity(Gravity.CENTER);
        reLoginButton.setTextColor(Color.WHITE);
        reLoginButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // At 322dp, the button fits inside the 370dp container with room to spare, centred along
        // the bottom edge.
        buttonParams.width = DensityUtil.dip2px(activity, 322.0f);
        buttonParams.height = DensityUtil.dip2px(activity, 46.0f);
        buttonParams.addRule(ALIGN_PARENT_BOTTOM);
        buttonParams.addRule(CENTER_HORIZONTAL);
        buttonParams.setMargins(0, 0, 0, DensityUtil.dip2px(activity, 23.0f));
        // The hook runs before addView, so an override can resize or move the button; its
        // parameter is typed as TextView, which Button extends.
        layoutReLoginButton(reLoginButton, buttonParams);
        addView(reLoginButton, buttonParams);
    }

    @Override
    public void setListener(BaseCallback baseCallback) {
        // Throws ClassCastException if the callback is not an OffsiteListener; a null callback
        // leaves both buttons with no listener to notify.
        this.listener = (OffsiteListener) baseCallback;
    }

    @Override
    public void display(String arg) {
        // The argument is not used, and each call rebuilds the whole dialog.
        showReLoginPage();
    }

    @Override
    public void register() {
        LoginViewHelper.register(this);
    }

    @Override
    public void setLoginAdapter(AbstractLoginAdapter adapter) {
        LoginViewHelper.setLoginAdapter(this, adapter);
    }

    @Override
    public void finish() {
        // Removes the dialog and its overlay; it has no effect if neither is attached.
        removeFromParent();
    }

    /**
     * Builds a top-right wrapper holding a 20dp icon with 20dp margins on its left, top and right,
     * so the tappable wrapper is about 60dp by 40dp. In showReLoginPage it becomes the first child
     * once the layout is attached.
     */
    public void addCloseButton(Activity activity) {
        RelativeLayout closeWrapper = new RelativeLayout(activity);
        LayoutParams wrapperParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        wrapperParams.addRule(ALIGN_PARENT_RIGHT);
        wrapperParams.addRule(ALIGN_PARENT_TOP);
        addView(closeWrapper, wrapperParams);
        ImageView closeIcon = new ImageView(activity);
        // The icon takes no clicks, so taps go to the wrapper's listener.
        closeIcon.setClickable(false);
        closeIcon.setFocusable(false);
        closeIcon.setBackgroundResource(ResourceUtil.getResId("drawable", "login_closebtn"));
        LayoutParams iconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconParams.width = DensityUtil.dip2px(activity, 20.0f);
        iconParams.height = DensityUtil.dip2px(activity, 20.0f);
        iconParams.setMargins(DensityUtil.dip2px(activity, 20.0f), DensityUtil.dip2px(activity, 20.0f), DensityUtil.dip2px(activity, 20.0f), 0);
        iconParams.addRule(CENTER_IN_PARENT);
        layoutCloseIcon(closeIcon, iconParams);
        closeWrapper.addView(closeIcon, iconParams);
        closeWrapper.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (ReLoginView.this.listener != null) {
                    ReLoginView.this.listener.onDisMiss();
                }
                // Close reports onDisMiss rather than onReLogin, then removes the dialog in the
                // same way.
                ReLoginView.this.removeFromParent();
            }
        });
    }

    @Override
    public boolean isDismissable() {
        return false;
    }

    /**
     * These empty hooks each get a child and the LayoutParams that addView uses next, and
     * overriding them is how a subclass alters the layout.
     */
    public void layoutNoticeIcon(ImageView imageView, LayoutParams layoutParams) {
    }


    public void layoutTitle(TextView textView, LayoutParams layoutParams) {
    }

    public void layoutNotice(TextView textView, LayoutParams layoutParams) {
    }


    public void layoutReLoginButton(TextView button, LayoutParams layoutParams) {
    }

    /**
     * Receives FrameLayout params because this view sits directly in the activity's content frame;
     * it is called before addContentView, so changes apply.
     */
    public void layoutContainer(View view, FrameLayout.LayoutParams layoutParams) {
    }

    public void layoutCloseIcon(ImageView imageView, LayoutParams layoutParams) {
    }
}

package app.cancel.view;

import callback.BaseCallback;
import callback.OffsiteListener;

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
 * 登录挤掉登出的弹窗，提示用户再次登录
 */
public class ReLoginView extends RelativeLayout implements LoginView {
    private OffsiteListener listener;
    private RelativeLayout overlay;

    /**
     * The tag is the string passed by the caller.
     */
    public ReLoginView(Context context, String str) {
        super(context);
        setPadding(0, 0, 0, 0);
        setTag(str);
    }

    /**
     * The overlay is added before the dialog, so it sits beneath it. Alpha 160 dims the screen
     * behind.
     */
    @SuppressLint({"ClickableViewAccessibility"})
    private void addOverlay(Activity activity) {
        overlay = new RelativeLayout(activity);
        overlay.setBackgroundColor(Color.argb(160, 0, 0, 0));
        overlay.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Consuming every touch blocks input to the screen underneath.
                return true;
            }
        });
        activity.addContentView(overlay, new FrameLayout.LayoutParams(-1, -1));
    }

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
     * This shows the re-login dialog over the current activity. If there is no activity, or it is
     * finishing, nothing happens. A dialog still shown is taken down first and built again.
     */
    public void showReLoginPage() {
        Activity activity = (Activity) ActivityStackHolder.getInstance().getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        removeFromParent();
        // 添加遮罩
        addOverlay(activity);

        // 添加容器
        setBackgroundResource(ResourceUtil.getResId("drawable", "login_shape_round_bg_white"));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
        // The width is capped at 370dp or the screen width minus 20, whichever is smaller. For
        // example, at density 3, 370dp is 1110; on a 1080-wide screen the width is 1060.
        layoutParams.width = Math.min(DensityUtil.dip2px(activity, 370.0f), DensityUtil.getScreenWidth(activity) - 20);
        layoutParams.height = DensityUtil.dip2px(activity, 330.0f);
        layoutParams.gravity = 17;
        layoutContainer(this, layoutParams);
        // Here the close button is added after the container is attached, so its wrapper is the
        // first child and later children draw over it.
        activity.addContentView(this, layoutParams);
        // 添加关闭按钮
        addCloseButton(activity);
        //添加 提示图标
        ImageView imageView = new ImageView(activity);
        imageView.setId(10009);
        imageView.setBackgroundResource(ResourceUtil.getResId("drawable", "login_notice_blue"));
        LayoutParams layoutParams3 = new LayoutParams(-2, -2);
        layoutParams3.addRule(14);
        layoutParams3.setMargins(0, DensityUtil.dip2px(activity, 48.0f), 0, 0);
        layoutNoticeIcon(imageView, layoutParams3);
        addView(imageView, layoutParams3);
        // 增加标题
        TextView textView2 = new TextView(activity);
        textView2.setId(10010);
        textView2.setText(LoginUtils.getInstance().getStringRes("jh_login_other"));
        textView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginUtils.getInstance().getDimenPx("jh_text_16"));
        textView2.setTextColor(Color.parseColor("#54545a"));
        LayoutParams layoutParams5 = new LayoutParams(-2, -2);
        layoutParams5.addRule(14);
        layoutParams5.addRule(3, imageView.getId());
        layoutParams5.setMargins(DensityUtil.dip2px(activity, 40.0f), DensityUtil.dip2px(activity, 14.0f), DensityUtil.dip2px(activity, 40.0f), 0);
        layoutTitle(textView2, layoutParams5);
        addView(textView2, layoutParams5);
        // 增加提示文字
        TextView textView3 = new TextView(activity);
        textView3.setId(10011);
        textView3.setGravity(17);
        textView3.setText(LoginUtils.getInstance().getStringRes("jh_login_other_notice"));
        textView3.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginUtils.getInstance().getDimenPx("jh_text_16"));
        textView3.setTextColor(Color.parseColor("#909190"));
        LayoutParams layoutParams7 = new LayoutParams(-2, -2);
        // The notice is centred under the title (14), within its 20dp side margins, with centred
        // text (gravity 17).
        layoutParams7.addRule(14);
        layoutParams7.addRule(3, textView2.getId());
        layoutParams7.setMargins(DensityUtil.dip2px(activity, 20.0f), DensityUtil.dip2px(activity, 14.0f), DensityUtil.dip2px(activity, 20.0f), 0);
        layoutNotice(textView3, layoutParams7);
        addView(textView3, layoutParams7);

        Button textView = new Button(activity);
        // Removing the default Button padding keeps the label centred in the 46dp height.
        textView.setPadding(0, 0, 0, 0);
        textView.setBackgroundResource(ResourceUtil.getResId("drawable", "login_shape_round_bg_blue"));
        textView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (ReLoginView.this.listener != null) {
                    ReLoginView.this.listener.onReLogin();
                }
                // The listener gets onReLogin before the dialog and overlay are removed. Without a
                // listener, the dialog just closes.
                ReLoginView.this.removeFromParent();
            }
        });
        textView.setText(LoginUtils.getInstance().getStringRes("jh_re_login"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginUtils.getInstance().getDimenPx("jh_text_button"));
        textView.setGravity(17);
        textView.setTextColor(Color.WHITE);
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        LayoutParams layoutParams9 = new LayoutParams(-2, -2);
        // At 322dp, the button fits inside the 370dp container with room to spare, centred (14)
        // along the bottom edge (12).
        layoutParams9.width = DensityUtil.dip2px(activity, 322.0f);
        layoutParams9.height = DensityUtil.dip2px(activity, 46.0f);
        layoutParams9.addRule(12);
        layoutParams9.addRule(14);
        layoutParams9.setMargins(0, 0, 0, DensityUtil.dip2px(activity, 23.0f));
        layoutReLoginButton(textView, layoutParams9);
        addView(textView, layoutParams9);
    }

    /**
     * Any callback that is not an OffsiteListener fails this cast.
     */
    @Override
    public void setListener(BaseCallback baseCallback) {
        this.listener = (OffsiteListener) baseCallback;
    }

    @Override
    public void display(String arg) {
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
        removeFromParent();
    }

    /**
     * The wrapper takes the taps. The icon is non-clickable, so taps fall through to the wrapper's
     * listener, which reports onDisMiss and then removes both views.
     */
    public void addCloseButton(Activity activity) {
        RelativeLayout relativeLayout = new RelativeLayout(activity);
        LayoutParams layoutParams = new LayoutParams(-2, -2);
        layoutParams.addRule(11);
        layoutParams.addRule(10);
        addView(relativeLayout, layoutParams);
        ImageView imageView = new ImageView(activity);
        imageView.setClickable(false);
        imageView.setFocusable(false);
        imageView.setBackgroundResource(ResourceUtil.getResId("drawable", "login_closebtn"));
        LayoutParams layoutParams2 = new LayoutParams(-2, -2);
        layoutParams2.width = DensityUtil.dip2px(activity, 20.0f);
        layoutParams2.height = DensityUtil.dip2px(activity, 20.0f);
        layoutParams2.setMargins(DensityUtil.dip2px(activity, 20.0f), DensityUtil.dip2px(activity, 20.0f), DensityUtil.dip2px(activity, 20.0f), 0);
        layoutParams2.addRule(13);
        layoutCloseIcon(imageView, layoutParams2);
        relativeLayout.addView(imageView, layoutParams2);
        relativeLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (ReLoginView.this.listener != null) {
                    ReLoginView.this.listener.onDisMiss();
                }
                ReLoginView.this.removeFromParent();
            }
        });
    }

    @Override
    public boolean isDismissable() {
        return false;
    }

    /**
     * These hooks are empty by default. Each receives a view's default LayoutParams just before
     * addView, so an override can adjust them.
     */
    public void layoutNoticeIcon(ImageView imageView, LayoutParams layoutParams) {
    }


    public void layoutTitle(TextView textView, LayoutParams layoutParams) {
    }

    public void layoutNotice(TextView textView, LayoutParams layoutParams) {
    }


    public void layoutReLoginButton(TextView button, LayoutParams layoutParams) {
    }

    public void layoutContainer(View view, FrameLayout.LayoutParams layoutParams) {
    }

    public void layoutCloseIcon(ImageView imageView, LayoutParams layoutParams) {
    }
}

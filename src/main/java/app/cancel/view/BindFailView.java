/*
 * Shows a modal card telling the user that binding an existing account failed, and offers three
 * ways out: log in directly, bind another account, or close. A LoginView host passes in a
 * BindAccountListener through setListener and then calls onResult, which builds the card on the
 * current top activity. It adds a dimmed full-screen overlay first, then the card with a close
 * icon, a tip text and two buttons. Every button reports to the listener when one is set, and then
 * calls dismiss, which detaches both the card and the overlay from the activity content.
 */
package app.cancel.view;

import callback.BaseCallback;
import callback.BindAccountListener;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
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

import login.LoginUtils;

import resource.ResourceUtil;

import loginui.LoginView;
import loginui.LoginViewHelper;

import app.launcher.DensityUtil;

import core.ActivityStackHolder;

public class BindFailView  extends RelativeLayout implements LoginView {
    /**
     * Receives onLogin, onBindOther or onDisMiss, depending on which button was tapped; when it is
     * null, the buttons only close the card.
     */
    private BindAccountListener listener;

    /**
     * Replaced with a new instance on every showBindFail; dismiss reads it to detach the dim layer
     * from the activity content.
     */
    private RelativeLayout overlay;

    public BindFailView(Context context, String tag) {
        super(context);

        setPadding(0, 0, 0, 0);

        setTag(tag);
    }

    @Override
    public void finish() {

        log(" finish");
        dismiss();
    }

    @Override
    public void setListener(BaseCallback listener) {
        // The cast means only a BindAccountListener can be passed; any other BaseCallback throws
        // ClassCastException here.
        this.listener = (BindAccountListener) listener;
    }

    @Override
    public void onCancel() {
        LoginViewHelper.onCancel(this);
    }

    @Override
    public void setLoginAdapter(AbstractLoginAdapter adapter) {
        LoginViewHelper.setLoginAdapter(this, adapter);
    }

    @Override
    public void onResult(String status) {
        // The status value is ignored; any result, including null, shows the same failure card.
        showBindFail();
    }

    public void showBindFail() {

        log(" showBindFailView 绑定已存在的账号失败弹窗");
        // With no top activity, or one that is finishing, nothing is added and the listener is
        // never called.
        final Activity activity = ActivityStackHolder.getInstance().getTopActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // The overlay is added to the content before the card, so the card sits above it and still
        // receives its own touches.
        addOverlay(activity);

        setBackgroundResource(ResourceUtil.getResId("drawable", "login_shape_round_bg_white"));

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The card is a fixed 340 x 260 dp, centred in the activity content.
        params.width = DensityUtil.dpToPx(activity, 340);
        params.height =  DensityUtil.dpToPx(activity, 260);
        params.gravity = Gravity.CENTER;
        activity.addContentView(this, params);

        addCloseButton(activity);

        TextView tvTips = new TextView(activity);
        tvTips.setText(LoginUtils.getInstance().getStringRes("jh_dl_bind_exist"));
        tvTips.setId(100014);
        tvTips.setTextColor(Color.BLACK);
        tvTips.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        LayoutParams lpTips = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpTips.setMargins(DensityUtil.dpToPx(activity, 20), DensityUtil.dpToPx(activity, 72),  DensityUtil.dpToPx(activity, 20), 0);
        addView(tvTips, lpTips);

        Button btnLogin = new Button(activity);
        btnLogin.setPadding(0, 0, 0, 0);
        btnLogin.setBackgroundResource(ResourceUtil.getResId("drawable", "login_shape_round_bg_gray"));
        // The listener is called before dismiss, so it can act while the card is still attached.
        btnLogin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                log(" 直接登录");
                if (listener != null) {
                    listener.onLogin();
                }
                dismiss();
            }
        });
        btnLogin.setText(LoginUtils.getInstance().getStringRes("jh_dl_bind_login"));
        btnLogin.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginUtils.getInstance().getDimenValue("jh_text_button"));
        btnLogin.setGravity(Gravity.CENTER);
        btnLogin.setTextColor(Color.parseColor("#3875F6"));

        LayoutParams lpLeft = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Both buttons are 138 dp wide with 20 dp outer margins, which leaves 340 - 2*20 - 2*138 =
        // 24 dp between them.
        lpLeft.width = DensityUtil.dpToPx(activity, 138);
        lpLeft.height = DensityUtil.dpToPx(activity, 45);
        lpLeft.addRule(ALIGN_PARENT_LEFT);
        lpLeft.addRule(ALIGN_PARENT_BOTTOM);
        lpLeft.setMargins(DensityUtil.dpToPx(activity, 20), 0, 0, DensityUtil.dpToPx(activity, 28));
        // Runs after the default size and margins are set and before addView, so an override can
        // change the button or its params.
        layoutLoginButton(btnLogin, lpLeft);
        addView(btnLogin, lpLeft);

        Button btnBindOther = new Button(activity);
        btnBindOther.setPadding(0, 0, 0, 0);
        btnBindOther.setBackgroundResource(ResourceUtil.getResId("drawable", "login_shape_round_bg_blue"));
        btnBindOther.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                log(" 绑定其它账号");
                if (listener != null) {
                    listener.onBindOther();
                }
                dismiss();
            }
        });
        btnBindOther.setText(LoginUtils.getInstance().getStringRes("jh_dl_bind_other"));
        btnBindOther.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginUtils.getInstance().getDimenValue("jh_text_button"));
        btnBindOther.setGravity(Gravity.CENTER);
        btnBindOther.setTextColor(Color.WHITE);

        LayoutParams lpRight = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpRight.width = DensityUtil.dpToPx(activity, 138);
        lpRight.height = DensityUtil.dpToPx(activity, 45);
        lpRight.addRule(ALIGN_PARENT_BOTTOM);
        lpRight.addRule(ALIGN_PARENT_RIGHT);
        lpRight.setMargins(0, 0, DensityUtil.dpToPx(activity, 20), DensityUtil.dpToPx(activity, 28));
        layoutOtherButton(btnBindOther, lpRight);
        addView(btnBindOther, lpRight);
    }




    /**
     * Both hooks are empty here; whatever an override changes on the params is what addView uses.
     */
    public void layoutLoginButton(Button button, LayoutParams layoutParams) {

    }

    public void layoutOtherButton(Button button, LayoutParams layoutParams) {

    }

    @Override
    public boolean isDismissable() {
        // 不可以点击外部
        return false;
    }


    private void dismiss() {
        log(" view 移除");
        // The null checks on both parents make a second call do nothing, so a button can still
        // call dismiss after finish has run.
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        if (overlay != null) {
            ViewGroup p = (ViewGroup) overlay.getParent();
            if (p != null) {
                p.removeView(overlay);
            }
        }
    }
    @SuppressLint("ClickableViewAccessibility")
    private void addOverlay(Activity sActivity) {

        overlay = new RelativeLayout(sActivity);
        // An alpha of 160 out of 255 gives black at about 63% opacity.
        overlay.setBackgroundColor(Color.argb(160,0, 0, 0));
        // 遮罩层拦截所有触摸事件
        overlay.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        sActivity.addContentView(overlay, lp);
    }

    private void log(String log) {
        LoginUtils.log("LoginTouristBindFailView ---" + log);
    }

    private void addCloseButton(Activity context) {
        // The clickable target is this wrapper, not the icon. With WRAP_CONTENT it spans the 20 dp
        // icon plus its margins, which comes to 60 x 40 dp.
        RelativeLayout container = new RelativeLayout(context);
        LayoutParams lpContainer = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpContainer.addRule(ALIGN_PARENT_RIGHT);
        lpContainer.addRule(ALIGN_PARENT_TOP);
        addView(container, lpContainer);

        ImageView ivImage = new ImageView(context);
        // The icon is made non-clickable so taps fall through to the container's listener.
        ivImage.setClickable(false);
        ivImage.setFocusable(false);
        ivImage.setBackgroundResource(ResourceUtil.getResId("drawable", "login_closebtn"));
        LayoutParams lpIcon = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpIcon.width = DensityUtil.dpToPx(context, 20);
        lpIcon.height = DensityUtil.dpToPx(context, 20);
        lpIcon.setMargins(DensityUtil.dpToPx(context, 20), DensityUtil.dpToPx(context, 20), DensityUtil.dpToPx(context, 20), 0);
        lpIcon.addRule(CENTER_IN_PARENT);
        container.addView(ivImage, lpIcon);
        // 处理点击事件。
        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                log(" 关闭");
                if (listener != null) {
                    // Closing reports onDisMiss, unlike the two buttons, which report onLogin or
                    // onBindOther.
                    listener.onDisMiss();
                }
                dismiss();
            }
        });
    }

}

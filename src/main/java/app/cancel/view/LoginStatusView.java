/*
 * Shows a modal card on the top activity for one login state at a time: connecting with a spinning
 * icon, success, or failure with a close icon. onResult chooses the state from a status string.
 * Each show method first calls showContainer, which tears down the previous card and overlay
 * through removeFromParent and then re-attaches a fresh overlay and this view. The success card
 * closes itself after 800 ms. The close icon on the failure card closes it on a tap. In both cases
 * the listener gets onDisMiss once and is then cleared. Public empty layout hooks receive each
 * child and its params before the child is added.
 */
package app.cancel.view;

import callback.BaseCallback;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

public class LoginStatusView extends RelativeLayout implements LoginView {

    /**
     * Rebuilt on each showContainer; removeFromParent uses it to detach the dim layer.
     */
    private RelativeLayout overlay;
    /**
     * Set only by showLoggingIn; removeFromParent cancels it so the spinner stops when the card is
     * cleared or replaced.
     */
    private ObjectAnimator rotation;

    /**
     * Set to null after its first onDisMiss, so the auto-close and the close icon can't both
     * notify it.
     */
    private BaseCallback listener;
    public LoginStatusView(Context context, String tag) {
        super(context);

        setPadding(0, 0, 0, 0);

        setTag(tag);
    }

    @Override
    public void finish() {
        // Removes the card without calling the listener, unlike the auto-close and the close icon.
        log(" finish");
        removeFromParent();
    }

    @Override
    public void setListener(BaseCallback listener) {
        this.listener = listener;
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
    public boolean isDismissable() {
        // 不可以点击外部
        return false;
    }

    /**
     * Converts through DensityUtil using this view's own context, while the show methods pass the
     * activity instead.
     */
    public int toDp(int value) {
        return DensityUtil.dpToPx(getContext(), value);
    }

    /**
     * The card's size and centring are already in these params; whatever an override leaves in
     * them is what addContentView uses.
     */
    public void layoutContainer(View container, FrameLayout.LayoutParams layoutParams) {

    }

    /**
     * The remaining hooks are empty here too; each runs after its child's defaults are set and
     * before that child is added.
     */
    public void layoutCloseIcon(ImageView ivImage, LayoutParams layoutParams) {

    }

    public void layoutLoggingIcon(ImageView ivCircle, LayoutParams layoutParams) {

    }

    public void layoutSuccessText(TextView successTv, RelativeLayout.LayoutParams layoutParams) {

    }

    public void layoutSuccessIcon(ImageView successIcon, LayoutParams layoutParams) {

    }

    public void layoutFailText(TextView failDesc, LayoutParams layoutParams) {

    }

    public void layoutFailIcon(ImageView failIcon, LayoutParams layoutParams) {

    }

    public void showLoggingIn() {
        // 登录等待弹窗
        log(" 展示登录中 view ...");

        // With no usable top activity, the previous card stays as it was, because showContainer is
        // never reached.
        Activity activity = ActivityStackHolder.getInstance().getTopActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // Clears any earlier state first, so switching from connecting to success or failure never
        // stacks two cards.
        showContainer(activity);

        ImageView ivCircle = new ImageView(activity);
        // The id has to be set before the text's BELOW rule reads it through getId, or the text
        // would not be placed under the icon.
        ivCircle.setId(10006);
        ivCircle.setBackgroundResource(ResourceUtil.getResId("drawable", "login_logging"));
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        lp.width = DensityUtil.dpToPx(activity, 60);
        lp.height = DensityUtil.dpToPx(activity, 60);
        layoutLoggingIcon(ivCircle, lp);
        addView(ivCircle, lp);
        // Turns 0 to 360 degrees every 2000 ms and repeats until the card is cleared.
        rotation = ObjectAnimator.ofFloat(ivCircle, "rotation", 0f, 360f);
        rotation.setDuration(2000);
        rotation.setRepeatCount(ObjectAnimator.INFINITE);
        rotation.start();

        TextView loggingMsgTv = new TextView(activity);
        loggingMsgTv.setText(LoginUtils.getInstance().getStringRes("jh_login_connecting"));
        loggingMsgTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        loggingMsgTv.setTextColor(Color.parseColor("#333333"));
        LayoutParams lpTv = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpTv.addRule(CENTER_HORIZONTAL);
        // Places the text under the spinner, using the id 10006 set above.
        lpTv.addRule(BELOW, ivCircle.getId());
        //marginTop 20dp
        lpTv.setMargins(0, DensityUtil.dpToPx(activity, 20), 0, 0);
        addView(loggingMsgTv, lpTv);
    }

    public void showLoginSuccess() {

        // 对账户进行登录成功 的 View进行展示。
        log(" 展示登录成功 view ...");
        Activity activity = ActivityStackHolder.getInstance().getTopActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        showContainer(activity);
        ImageView successIcon = new ImageView(activity);
        successIcon.setId(10007);
        successIcon.setBackgroundResource(ResourceUtil.getResId("drawable", "login_success"));
        LayoutParams ivLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ivLp.addRule(CENTER_IN_PARENT);
        // In RelativeLayout, a right margin on a child centred in its parent moves the icon left
        // of the exact centre.
        ivLp.setMargins(0, 0, DensityUtil.dpToPx(activity, 20), 0);
        ivLp.width = DensityUtil.dpToPx(activity, 60);
        ivLp.height = DensityUtil.dpToPx(activity, 60);
        layoutSuccessIcon(successIcon, ivLp);
        addView(successIcon, ivLp);

        TextView successTv = new TextView(activity);
        successTv.setText(LoginUtils.getInstance().getStringRes("jh_login_suc"));
        successTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        successTv.setTextColor(Color.parseColor("#333333"));
        LayoutParams lpTipsTv = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpTipsTv.addRule(CENTER_HORIZONTAL);
        lpTipsTv.addRule(BELOW, successIcon.getId());
        //marginTop 20dp
        lpTipsTv.setMargins(0, DensityUtil.dpToPx(activity, 20), 0, 0);
        layoutSuccessText(successTv, lpTipsTv);
        addView(successTv, lpTipsTv);
        
        // The no-argument Handler binds to the calling thread's Looper, so this must run on a
        // thread that has one, such as the UI thread. The runnable is never cancelled, so if
        // another state is shown within 800 ms, it removes that one too.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDisMiss();
                    listener = null;
                }
                // Runs even when the listener is already null, so the card always closes after 800
                // ms.
                removeFromParent();
            }
        }, 800);
    }

    public void showFailView() {

        log(" 展示失败 view ...");
        Activity activity = ActivityStackHolder.getInstance().getTopActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        showContainer(activity);

        // Only the failure state adds a close icon. The success card closes on its own, and the
        // connecting card stays until another state or finish replaces it.
        addCloseButton(activity);

        ImageView failIcon = new ImageView(activity);
        failIcon.setId(10008);
        failIcon.setBackgroundResource(ResourceUtil.getResId("drawable", "login_fail"));
        LayoutParams ivLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ivLp.addRule(CENTER_IN_PARENT);
        ivLp.setMargins(0, 0, DensityUtil.dpToPx(activity, 20), 0);
        ivLp.width = DensityUtil.dpToPx(activity, 60);
        ivLp.height = DensityUtil.dpToPx(activity, 60);
        layoutFailIcon(failIcon, ivLp);
        addView(failIcon, ivLp);

        TextView failDesc = new TextView(activity);
        failDesc.setText(LoginUtils.getInstance().getStringRes("jh_dl_login_fail"));
        failDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        failDesc.setTextColor(Color.parseColor("#333333"));
        LayoutParams lpTipsTv = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpTipsTv.addRule(CENTER_HORIZONTAL);
        lpTipsTv.addRule(BELOW, failIcon.getId());
        //marginTop 20dp
        lpTipsTv.setMargins(0, DensityUtil.dpToPx(activity, 20), 0, 0);
        layoutFailText(failDesc, lpTipsTv);
        addView(failDesc, lpTipsTv);
    }

    private void showContainer(Activity activity) {
        // Stops the spinner and drops all old children and both layers, so each state starts from
        // an empty card.
        removeFromParent();
        addOverlay(activity);

        setBackgroundResource(ResourceUtil.getResId("drawable", "login_shape_round_bg_white"));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The card is a fixed 360 x 230 dp, centred in the activity content.
        params.width = DensityUtil.dpToPx(activity, 360);
        params.height =  DensityUtil.dpToPx(activity, 230);
        params.gravity = Gravity.CENTER;
        layoutContainer(this, params);
        // The overlay was added just before this, so the card sits above the dim layer and still
        // receives its own touches.
        activity.addContentView(this, params);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void addOverlay(Activity sActivity) {

        // This guard makes addOverlay safe to call on its own. Through showContainer the old
        // overlay has already been detached by removeFromParent.
        if (overlay != null) {
            ViewGroup p = (ViewGroup) overlay.getParent();
            if (p != null) {
                p.removeView(overlay);
            }
        }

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

    private void addCloseButton(Activity context) {
        // Taps land on this wrapper, not the icon, which is made non-clickable below. With
        // WRAP_CONTENT the wrapper spans the 20 dp icon plus its margins, 60 x 40 dp.
        RelativeLayout container = new RelativeLayout(context);
        LayoutParams lpContainer = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpContainer.addRule(ALIGN_PARENT_RIGHT);
        lpContainer.addRule(ALIGN_PARENT_TOP);
        addView(container, lpContainer);

        ImageView ivImage = new ImageView(context);
        ivImage.setClickable(false);
        ivImage.setFocusable(false);
        ivImage.setBackgroundResource(ResourceUtil.getResId("drawable", "login_closebtn"));
        LayoutParams lpIcon = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpIcon.width = DensityUtil.dpToPx(context, 20);
        lpIcon.height = DensityUtil.dpToPx(context, 20);
        lpIcon.setMargins(DensityUtil.dpToPx(context, 20), DensityUtil.dpToPx(context, 20), DensityUtil.dpToPx(context, 20), 0);
        lpIcon.addRule(CENTER_IN_PARENT);
        layoutCloseIcon(ivImage, lpIcon);
        container.addView(ivImage, lpIcon);
        // 处理点击事件。
        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDisMiss();
                    listener = null;
                }
                removeFromParent();
            }
        });
    }

    @Override
    public void onResult(String status) {
        // "1" 登录成功，"2" 登录失败，其他为登录中
        if ("1".equals(status)) {
            showLoginSuccess();
        } else if ("2".equals(status)) {
            showFailView();
        } else {
            showLoggingIn();
        }
    }

    private void log(String log) {
        LoginUtils.log("LoginStatusView ---" + log);
    }

    private void removeFromParent() {
        if (rotation != null) {
            // cancel on an animator that is already cancelled does nothing, so repeated calls are
            // harmless even though the field is never cleared.
            rotation.cancel();
        }
        // Children are removed as well as the view itself, because every show method adds a new
        // set of children to this same instance.
        removeAllViews();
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
}

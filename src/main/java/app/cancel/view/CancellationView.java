/*
 * Builds an account-cancellation dialog and shows it on the content frame of the topmost activity.
 * Under the dialog is a translucent mask that consumes every touch. showView or
 * showCancellationView builds the whole view tree in one pass, then starts a countdown that keeps
 * the continue button inert until it finishes. Cancel and the close icon report dismissal to the
 * stored DismissListener and tear everything down through removeViews. Continue, once the policy
 * box is ticked, opens a follow-up check view and relays that view's success, confirm and
 * dismissal events to the same listener.
 */
package app.cancel.view;

import callback.BaseCallback;
import callback.DismissListener;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.common.account.adapter.AbstractLoginAdapter;
import com.common.common.FeatureFlags;

import core.ActivityStackHolder;

import ui.CheckManager;

import login.LoginUtils;

import resource.ResourceUtil;

import loginui.LoginView;

import app.launcher.DensityUtil;

/**
 * Lays itself out vertically and acts as the dialog card; it is both the LoginView handed to
 * callers and the container for most children built in showCancellationView.
 */
public class CancellationView extends LinearLayout implements LoginView {

    /**
     * Receives dismissal, success and confirm events. It stays null until setCallback runs, and
     * every use is null-checked, so events before then are dropped.
     */
    private DismissListener callback;
    /**
     * Kept so removeViews can detach the full-screen mask, which is attached to the activity
     * separately from this card.
     */
    private RelativeLayout maskLayout;
    /**
     * Read when continue is clicked; only a ticked box lets the flow move on to the check view.
     */
    private CheckBox policyCheckBox;
    private TextView continueButton;

    /**
     * Held so removeViews can stop the countdown when the dialog is torn down early.
     */
    private CountDownTimer countDownTimer;
    /**
     * Seconds shown on the continue label; each tick lowers it by one and onFinish sets it back to
     * 15.
     */
    private int countdownSeconds = 15;
    /**
     * Set during teardown so any tick still delivered leaves the label alone.
     */
    private boolean cancelled = false;

    /**
     * The check view opened from continue, kept so finish can close it as well.
     */
    private LoginView nextView;

    /**
     * The tag is stored with setTag; no children exist until showView or showCancellationView
     * builds them.
     */
    public CancellationView(Context context, String tag) {
        super(context);
        setPadding(0, 0, 0, 0);
        setOrientation(VERTICAL);
        setTag(tag);
    }

    @Override
    public boolean isDismissible() {
        return false;
    }

    /**
     * Halves a spacing value when the current top activity is not in portrait. For example, 20
     * stays 20 in portrait and becomes 10 otherwise. Callers then convert the result with dip2px.
     * Integer division drops the remainder, so 15 would become 7.
     */
    public int adaptHeight(int v) {
        Activity activity = ActivityStackHolder.getInstance().getTopActivity();
        return FeatureFlags.isPortrait(activity) ? v : v / 2;
    }

    @Override
    public void showView(String tag) {
        showCancellationView();
    }

    /**
     * Nothing is built when there is no top activity or it is finishing, because every view is
     * attached straight to that activity.
     */
    public void showCancellationView() {
        logMessage(" showCancellationView 注销主页面 view");
        Activity topActivity = ActivityStackHolder.getInstance().getTopActivity();
        if (topActivity == null || topActivity.isFinishing()) {
            return;
        }

        // 添加遮罩层
        addMaskLayer(topActivity);

        // The mask was added to the content frame first, so this card, added afterwards, draws
        // above it while the mask covers everything else.
        setBackgroundResource(ResourceUtil.getResId("drawable", "login_shape_round_bg_white"));
        // 设置窗口大小
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Width is the smaller of 360 dp in pixels and the screen width minus 20 pixels. If 360 dp
        // comes to 1080 px on a 1080 px wide screen, the result is 1060.
        params.width = Math.min(DensityUtil.dip2px(topActivity, 360), (DensityUtil.getScreenWidth(topActivity) - 20));
        params.gravity = Gravity.CENTER;

        // Each style hook runs after the defaults are set and before the view is attached, so an
        // override can change both the view and its params.
        styleContainer(this, params);

        // Attached as its own layer of the activity's content frame, alongside the activity's own
        // layout rather than inside it.
        topActivity.addContentView(this, params);

        //添加关闭按钮
        addCloseButton(topActivity);

        //添加 注销账号协议
        TextView policyTitle = new TextView(topActivity);
        // Texts are looked up by resource name through LoginUtils.
        policyTitle.setText(LoginUtils.getInstance().getStringRes("jh_zx_policy"));
        policyTitle.setId(100013);
        policyTitle.setTextColor(Color.BLACK); // 设置文本颜色
        // The dimension value from LoginUtils is applied in sp units, so it follows the user's
        // font scale.
        policyTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginUtils.getInstance().getDimenValue("jh_text_20")); // 设置文本大小
        policyTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD)); // 设置字体为粗体

        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.setMargins(0, 0, DensityUtil.dip2px(topActivity, 10), 0);
        titleParams.gravity = Gravity.CENTER_HORIZONTAL;

        styleTitle(policyTitle, titleParams);
        addView(policyTitle, titleParams);

        // 添加注销账号通告
        TextView noticeTitle = new TextView(topActivity);
        noticeTitle.setText(LoginUtils.getInstance().getStringRes("jh_zx_policy_notice"));
        noticeTitle.setId(100010);
        noticeTitle.setTextColor(Color.parseColor("#FF3875F6")); // 设置文本颜色
        noticeTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginUtils.getInstance().getDimenValue("jh_text_18")); // 设置文本大小
        noticeTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD)); // 设置字体为粗体

        LinearLayout.LayoutParams noticeTitleParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The top margin goes through adaptHeight before dip2px, so outside portrait this gap is
        // 10 dp instead of 20.
        noticeTitleParams.setMargins(DensityUtil.dip2px(topActivity, 20), DensityUtil.dip2px(topActivity, adaptHeight(20)),
                DensityUtil.dip2px(topActivity, 10), 0);

        styleNoticeTitle(noticeTitle, noticeTitleParams);
        addView(noticeTitle, noticeTitleParams);

        // 添加滑动控件 ScrollView
        ScrollView scrollView = new ScrollView(topActivity);
        scrollView.setId(100015);
        scrollView.setPadding(0, 0, 0, 0); // 设置内边距
        LayoutParams scrollParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Fixed at 320 dp wide, independent of the card width computed above.
        scrollParams.width = DensityUtil.dip2px(topActivity, 320);

        scrollParams.setMargins(DensityUtil.dip2px(topActivity, 20), DensityUtil.dip2px(topActivity, adaptHeight(16)),
                DensityUtil.dip2px(topActivity, 20), 0);

        styleScrollView(scrollView, scrollParams);
        addView(scrollView, scrollParams);

        // A ScrollView takes a single direct child, so the remark, the policy items and the notice
        // all go into this vertical column.
        LinearLayout linearLatout = new LinearLayout(topActivity);
        linearLatout.setOrientation(VERTICAL);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        scrollParams.weight = 1;

        scrollView.addView(linearLatout, layoutParams);

        // 说明
        TextView remarkText = new TextView(topActivity);
        remarkText.setText(LoginUtils.getInstance().getStringRes("jh_zx_policy_bz"));
        remarkText.setId(100014);
        remarkText.setTextColor(Color.BLACK); // 设置文本颜色
        remarkText.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginUtils.getInstance().getDimenValue("jh_text_16")); // 设置文本大小
        remarkText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD)); // 设置字体为粗体

        LinearLayout.LayoutParams remarkParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        remarkParams.setMargins(0, DensityUtil.dip2px(topActivity, adaptHeight(10)),
                DensityUtil.dip2px(topActivity, 10), 0);

        styleRemarkText(remarkText, remarkParams);
        linearLatout.addView(remarkText, remarkParams);

        // 第一、二条内容
        addPolicyText(topActivity, linearLatout);

        // 添加通知
        TextView noticeDownText = new TextView(topActivity);
        noticeDownText.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginUtils.getInstance().getDimenValue("jh_text_14"));
        noticeDownText.setBackgroundColor(Color.WHITE);
        noticeDownText.setText(LoginUtils.getInstance().getStringRes("jh_zx_policy_notice_down"));
        noticeDownText.setTextColor(Color.BLACK);
        LinearLayout.LayoutParams notiDownParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        notiDownParam.setMargins(0, DensityUtil.dip2px(topActivity, 10), 0, 0);

        styleNoticeDown(noticeDownText, notiDownParam);
        linearLatout.addView(noticeDownText, notiDownParam);

        // 协议CheckBox
        LinearLayout agreementRow = new LinearLayout(topActivity);
        agreementRow.setOrientation(HORIZONTAL);

        LayoutParams agreementParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        agreementParams.setMargins(DensityUtil.dip2px(topActivity, 20), DensityUtil.dip2px(topActivity, adaptHeight(20)),
                DensityUtil.dip2px(topActivity, 20), 0);

        // The agreement row is added to the card itself, not to the scroll column, so it stays in
        // view while the text above scrolls.
        addView(agreementRow, agreementParams);

        // checkbox
        policyCheckBox = new CheckBox(topActivity);
        int checkboxRes = ResourceUtil.getResId("drawable", "login_checkbox_selector");
        // The stock checkbox button is removed and the selector is used as the background, so the
        // 18 dp size set below is the whole visible box.
        policyCheckBox.setButtonDrawable(null);
        policyCheckBox.setBackgroundResource(checkboxRes);

        LinearLayout.LayoutParams checBoxParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        checBoxParams.gravity = Gravity.CENTER_VERTICAL;

        checBoxParams.width = DensityUtil.dip2px(topActivity, 18);
        checBoxParams.height = DensityUtil.dip2px(topActivity, 18);
        checBoxParams.setMargins(DensityUtil.dip2px(topActivity, 10), 0, DensityUtil.dip2px(topActivity, 6), 0);

        styleCheckBox(policyCheckBox, checBoxParams);
        agreementRow.addView(policyCheckBox, checBoxParams);

        TextView hasReadXyText = new TextView(topActivity);
        hasReadXyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginUtils.getInstance().getDimenValue("jh_text_14"));
        hasReadXyText.setText(LoginUtils.getInstance().getStringRes("jh_zx_policy_xy1"));
        hasReadXyText.setTextColor(Color.BLACK);
        LinearLayout.LayoutParams hasReadParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        hasReadParams.gravity = Gravity.CENTER_VERTICAL; // 设置gravity属性为垂直居中

        styleAgreementText(hasReadXyText, hasReadParams);
        agreementRow.addView(hasReadXyText, hasReadParams);

        // The clickable middle part of the agreement line; the lead-in text before it and the
        // closing text after it share the same TextView.
        SpannableString xyText = new SpannableString(LoginUtils.getInstance().getStringRes("jh_zx_policy_xy2"));
        xyText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // widget is the whole TextView, so this logs the full agreement line, not only the
                // linked part.
                String content = ((TextView) widget).getText().toString();

                logMessage(content);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // super applies the default link look first, then the color is replaced with
                // getXySpanUpdateColor, which a subclass can override.
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor(getXySpanUpdateColor()));
            }
        }, 0, xyText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the ClickableSpan never receives taps.
        hasReadXyText.setMovementMethod(LinkMovementMethod.getInstance());
        hasReadXyText.append(xyText);
        hasReadXyText.append(new SpannableString(LoginUtils.getInstance().getStringRes("jh_zx_policy_xy3") + ""));

        //取消按钮
        Button cancelButton = new Button(topActivity);
        cancelButton.setPadding(0, 0, 0, 0);

        cancelButton.setBackgroundResource(ResourceUtil.getResId("drawable", "login_shape_round_bg_blue"));
        // Dismissal is reported before teardown, so the listener runs while the dialog and mask
        // are still attached.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logMessage(" 点击取消");
                if (callback != null) {
                    callback.onDisMiss();
                }
                removeViews();
            }
        });
        cancelButton.setText(LoginUtils.getInstance().getStringRes("jh_zx_close"));
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginUtils.getInstance().getDimenValue("jh_text_button"));
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setTextColor(Color.WHITE);

        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        cancelParams.width = DensityUtil.dip2px(topActivity, 300);
        cancelParams.height = DensityUtil.dip2px(topActivity, 50);
        cancelParams.gravity = Gravity.CENTER_HORIZONTAL;

        cancelParams.setMargins(0, DensityUtil.dip2px(topActivity, adaptHeight(20)), 0, 0);

        styleCloseButton(cancelButton, cancelParams);
        addView(cancelButton, cancelParams);

        // 继续Button

        continueButton = new TextView(topActivity);
        continueButton.setId(100017);

        continueButton.setBackgroundColor(Color.WHITE);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logMessage(" 点击继续");
                // Opens the check view first and then removes this dialog and its mask. An
                // unticked box only shows a toast and leaves the dialog open.
                if (policyCheckBox.isChecked()) {
                    startCancelCheck();

                    removeViews();
                } else {
                    LoginUtils.getInstance().showToast(LoginUtils.getInstance().getStringRes("jh_zx_policy_gx"));
                }
            }
        });

        continueButton.setText(LoginUtils.getInstance().getStringRes("jh_zx_continue"));
        continueButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginUtils.getInstance().getDimenValue("jh_text_button"));
        continueButton.setGravity(Gravity.CENTER);
        // Comes after setOnClickListener, which makes a view clickable; the countdown's onFinish
        // turns clicking back on.
        continueButton.setClickable(false);

        continueButton.setTextColor(Color.parseColor("#FF898989"));
        LinearLayout.LayoutParams continueParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        continueParams.gravity = Gravity.CENTER_HORIZONTAL;

        continueParams.height = DensityUtil.dip2px(topActivity, 46);

        // Top and bottom margins both pass through adaptHeight, so each is 8 dp in portrait and 4
        // dp otherwise.
        continueParams.setMargins(0, DensityUtil.dip2px(topActivity, adaptHeight(8)),
                0, DensityUtil.dip2px(topActivity, adaptHeight(8)));

        styleContinueButton(continueButton, continueParams);
        addView(continueButton, continueParams);

        // 启动倒计时
        startCountdown();
    }

    // 扩展支持额外逻辑
    public void addPolicyText(Activity topActivity, LinearLayout linearLatout) {
        // Both items share one TextView: item 1, a blank line, then item 2 and a trailing newline.
        TextView policyText = new TextView(topActivity);
        policyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginUtils.getInstance().getDimenValue("jh_text_16"));
        policyText.setBackgroundColor(Color.parseColor("#F5FAFE"));
        policyText.setText("1." + LoginUtils.getInstance().getStringRes("jh_zx_policy_check") + "\n" + "\n" + "2."
                + LoginUtils.getInstance().getStringRes("jh_zx_policy_down") + "\n");
        policyText.setTextColor(Color.GRAY);
        // setPadding takes raw pixels, so this padding does not scale with screen density, unlike
        // the dp-converted margins.
        policyText.setPadding(20, 25, 10, 20);

        LinearLayout.LayoutParams policyParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        policyParams.setMargins(0, DensityUtil.dip2px(topActivity, 10), 0, 0);

        stylePolicyText(policyText, policyParams);
        linearLatout.addView(policyText, policyParams);
    }

    /**
     * Opens the follow-up check view and passes its success, confirm and dismissal on to this view's
     * callback. It always returns null. The opened view is kept in nextView.
     */
    public LoginView startCancelCheck() {
        // Each forwarding method reads callback when its event fires, so a listener set later
        // through setCallback still receives it. onNoUiMiss is not forwarded.
        nextView = CheckManager.getInstance().showCheckView("Cancellation_Check_tag", "", new DismissListener() {

            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onConfirm() {
                if (callback != null) {
                    callback.onConfirm();
                }
            }

            @Override
            public void onDisMiss() {
                if (callback != null) {
                    callback.onDisMiss();
                }
            }

            @Override
            public void onNoUiMiss() {

            }
        });
        return null;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void addMaskLayer(Activity topActivity) {
        maskLayout = new RelativeLayout(topActivity);
        maskLayout.setBackgroundColor(Color.argb(160, 0, 0, 0)); // 设置遮罩颜色
        maskLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 拦截点击事件
                return true;
            }
        });
        FrameLayout.LayoutParams maskParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        topActivity.addContentView(maskLayout, maskParams);
    }

    //倒计时
    private void startCountdown() {
        // Returns early if called before showCancellationView has created the button.
        if (continueButton == null) {
            return;
        }

        continueButton.setClickable(false);

        // The total length is countdownSeconds times 1000 ms, with a tick each second; the default
        // 15 gives 15000 ms. The first tick arrives right after start and lowers 15 to 14, so the
        // label shows the continue text followed by (14)s.
        countDownTimer = new CountDownTimer(countdownSeconds * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (cancelled) {
                    return;
                }
                countdownSeconds--;

                if (continueButton != null) {
                    continueButton.setText(LoginUtils.getInstance().getStringRes("jh_zx_continue") + "(" + countdownSeconds + ")" + "s");
                    continueButton.setTextColor(Color.GRAY);
                }
            }

            @Override
            public void onFinish() {
                if (continueButton != null) {
                    // Only here does the button become clickable again. The counter goes back to
                    // 15 so a later countdown starts full.
                    continueButton.setClickable(true);
                    continueButton.setText(LoginUtils.getInstance().getStringRes("jh_zx_continue"));
                    countdownSeconds = 15;
                }
            }
        }.start();
    }


    private void addCloseButton(Activity topActivity) {
        // The wrapper takes the click. The icon is made non-clickable and non-focusable so taps on
        // it pass through to the wrapper.
        RelativeLayout relativeLayout = new RelativeLayout(topActivity);
        LinearLayout.LayoutParams relativeLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        relativeLayoutParams.gravity = Gravity.TOP | Gravity.RIGHT;

        addView(relativeLayout, relativeLayoutParams);

        ImageView iv = new ImageView(topActivity);
        iv.setClickable(false);
        iv.setFocusable(false);
        int closeRes = ResourceUtil.getResId("drawable", "login_closebtn");
        iv.setBackgroundResource(closeRes);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.width = DensityUtil.dip2px(topActivity, 20);
        layoutParams.height = DensityUtil.dip2px(topActivity, 20);
        layoutParams.setMargins(DensityUtil.dip2px(topActivity, 20), DensityUtil.dip2px(topActivity, 20),
                DensityUtil.dip2px(topActivity, 20), 0);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        styleCloseIcon(iv, layoutParams);

        relativeLayout.addView(iv, layoutParams);

        //关闭按钮添加监听事件
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logMessage(" 关闭");
                if (callback != null) {
                    callback.onDisMiss();
                }
                removeViews();
            }
        });
    }

    // 移除view
    private void removeViews() {
        // Each detach checks for a parent first, so a second call does not try to remove anything
        // twice.
        logMessage(" 移除 view");
        ViewGroup viewGroup = (ViewGroup) getParent();
        if (viewGroup != null) {
            ViewGroup parentView = viewGroup;
            parentView.removeView(this);
        }
        if (maskLayout != null) {
            ViewGroup maskParent = (ViewGroup) maskLayout.getParent();
            if (maskParent != null) {
                maskParent.removeView(maskLayout);
            }
        }

        if (countDownTimer != null) {
            // onFinish is called directly to restore the label, clickability and counter, and then
            // cancel stops any further ticks. The flag makes any tick already queued return
            // without changes.
            countDownTimer.onFinish();
            countDownTimer.cancel();

            cancelled = true;
        }
    }

    @Override
    public void setCallback(BaseCallback callback) {
        // The cast needs a DismissListener; any other BaseCallback throws ClassCastException here.
        this.callback = (DismissListener) callback;
    }

    @Override
    public void finish() {
        // Tears down this dialog, mask and timer first, then closes the check view if continue
        // opened one.
        logMessage("finish");
        removeViews();

        if (nextView != null) {
            nextView.finish();
        }
    }

    private void logMessage(String msg) {
        // Every message gets this fixed prefix, which makes the dialog's lines easy to filter in
        // the log.
        LoginUtils.log("CancellationMainView ---" + msg);
    }

    /**
     * Empty hook for the card; it runs before the card is added to the activity, so a subclass can
     * still change its params.
     */
    public void styleContainer(View container, FrameLayout.LayoutParams params) {
    }

    ;

    /**
     * Empty hook for the close icon; it runs before the icon is added to its clickable wrapper.
     */
    public void styleCloseIcon(ImageView iv, RelativeLayout.LayoutParams layoutParams) {

    }

    ;

    public void styleTitle(TextView policyTitle, LinearLayout.LayoutParams titleParams) {

    }

    ;

    public void styleNoticeTitle(TextView noticeTitle, LinearLayout.LayoutParams noticeTitleParams) {

    }

    ;

    public void styleScrollView(ScrollView scrollView, LayoutParams scrollParams) {
    }

    ;

    public void styleRemarkText(TextView remarkText, LinearLayout.LayoutParams remarkParams) {
    }

    ;

    public void stylePolicyText(TextView policyText, LinearLayout.LayoutParams policyParams) {
    }

    ;

    /**
     * Empty hook for the notice text inside the scroll column; it runs before that text is added.
     */
    public void styleNoticeDown(TextView noticeDownText, LinearLayout.LayoutParams notiDownParam) {
    }

    ;

    public void styleCheckBox(CheckBox policyCheckBox, LinearLayout.LayoutParams checBoxParams) {
    }

    ;

    public void styleAgreementText(TextView hasReadXyText, LinearLayout.LayoutParams hasReadParams) {
    }

    ;

    public void styleCloseButton(Button cancelButton, LinearLayout.LayoutParams cancelParams) {
    }

    ;

    /**
     * Empty hook for the continue button. The countdown later rewrites its text and clickability,
     * so changes to those made here do not last.
     */
    public void styleContinueButton(TextView continueButton, LinearLayout.LayoutParams continueParams) {
    }

    ;

    /**
     * Hex color for the linked agreement text, parsed with Color.parseColor on each draw-state
     * update. An override must return a format that parseColor accepts.
     */
    public String getXySpanUpdateColor() {
        return "#FF2787F5";
    }
}

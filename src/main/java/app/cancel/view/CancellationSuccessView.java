/*
 * Shows a fixed-size success dialog using the same approach as the confirmation view: showSuccess
 * adds a touch-swallowing dimming mask to the current activity, then this layout as a 332 by 305
 * dp centered panel with a title, two stacked text lines and a single button. The button detaches
 * the panel and mask and then ends the process with System.exit(0). The style hooks do nothing by
 * default; subclasses override them to adjust each view and its params before it is added.
 * Callback and adapter binding are passed on to LoginViewHelper.
 */
package app.cancel.view;

import callback.BaseCallback;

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
 * 注销成功页面
 */
public class CancellationSuccessView extends RelativeLayout implements LoginView {

    /**
     * Dimming layer created by showSuccess and removed along with the panel by dismissViews.
     */
    private RelativeLayout mask;

    public CancellationSuccessView(Context context, String tag) {
        super(context);
        this.setPadding(0, 0, 0, 0);
        this.setTag(tag);
    }

    /**
     * Detaches the panel and the mask but keeps the panel's children, unlike the confirmation
     * view, which also clears its children.
     */
    private void dismissViews() {
        ViewGroup parent;
        if ((parent = (ViewGroup) getParent()) != null)
            parent.removeView(this);

        if (mask != null)
            if ((parent = (ViewGroup) mask.getParent()) != null)
                parent.removeView(mask);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void addMask(Activity activity) {
        mask = new RelativeLayout(activity);
        mask.setBackgroundColor(Color.argb(160, 0, 0, 0));
        mask.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Returning true consumes all touches so the activity underneath cannot be used
                // while the dialog is up.
                return true;
            }
        });
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        activity.addContentView(mask, layoutParams);
    }

    private void log(String text) {
        LoginUtils.log("CancellationSuccessView ---" + text);
    }

    @Override
    public void onShow(String type) {
        showSuccess();
    }

    @Override
    public boolean isDismissible() {
        return false;
    }

    @Override
    public void finish() {
        // Removes the dialog without exiting; only the button click ends the process.
        dismissViews();
    }

    /**
     * 注销成功弹框
     */
    public void showSuccess() {
        log(" showCancellationView 展示注销成功页面");
        ActivityStackHolder activityHolder = ActivityStackHolder.getInstance();
        final Activity activity = activityHolder.getCurrentActivity();
        // If no activity is available, the dialog is not shown and no mask is added.
        if (null == activity || activity.isFinishing()) {
            return;
        }

        //1.添加遮罩
        addMask(activity);

        //2.添加弹框
        setBackgroundResource(ResourceUtil.getResId("drawable", "login_shape_round_bg_white"));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 332 by 305 dp centered in the content area; styleRoot runs afterwards, so a subclass can
        // still change size or gravity.
        params.width = DensityUtil.dpToPx(activity, 332);
        params.height = DensityUtil.dpToPx(activity, 305);
        params.gravity = Gravity.CENTER;

        styleRoot(this,params);

        activity.addContentView(this, params);

        //3.1标题
        TextView titleText = new TextView(activity);
        titleText.setText(LoginUtils.getInstance().getStringRes("jh_zx_account"));
        // The ids chain the vertical layout: the success text is placed below the title and the
        // second text below the success text.
        titleText.setId(10022);
        titleText.setTextColor(Color.parseColor("#515359"));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params1.setMargins(DensityUtil.dpToPx(activity, 10), DensityUtil.dpToPx(activity, 24), DensityUtil.dpToPx(activity, 10), 0);
        params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        styleTitle(titleText,params1);
        this.addView(titleText, params1);

        //3.2注销成功
        TextView successText = new TextView(activity);
        successText.setText(LoginUtils.getInstance().getStringRes("jh_zx_suc_notice"));
        successText.setId(100014);
        successText.setTextColor(Color.parseColor("#357AF6"));
        successText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        successText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Positions the success text 13dp below the title; changing the title's id without this
        // rule would stack it at the top.
        params2.addRule(RelativeLayout.BELOW, titleText.getId());
        params2.setMargins(DensityUtil.dpToPx(activity, 20), DensityUtil.dpToPx(activity, 13), DensityUtil.dpToPx(activity, 20), 0);
        styleNotice(successText,params2);
        this.addView(successText, params2);

        //3.3退游
        TextView outText = new TextView(activity);
        outText.setText(LoginUtils.getInstance().getStringRes("jh_zx_suc_down"));
        outText.setId(100023);
        outText.setTextColor(Color.parseColor("#868789"));
        outText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        outText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params3.addRule(RelativeLayout.BELOW, successText.getId());
        params3.setMargins(DensityUtil.dpToPx(activity, 20), DensityUtil.dpToPx(activity, 13), DensityUtil.dpToPx(activity, 20), 0);
        styleDesc(outText,params3);
        this.addView(outText, params3);

        //4.退游
        Button confirmBtn = new Button(activity);
        confirmBtn.setPadding(0, 0, 0, 0);
        confirmBtn.setBackgroundResource(ResourceUtil.getResId("drawable", "login_shape_round_bg_blue"));
        confirmBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                log(" 确认退出游戏");

                dismissViews();

                // Ends the whole process right after the views are detached, so no later code in
                // this click or in any callback runs.
                System.exit(0);
            }
        });
        confirmBtn.setText(LoginUtils.getInstance().getStringRes("jh_zx_suc_exit"));
        confirmBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        confirmBtn.setGravity(Gravity.CENTER);
        confirmBtn.setTextColor(Color.WHITE);
        confirmBtn.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A 288dp button centered in the 332dp panel leaves 22dp on each side, and it sits 20dp
        // above the panel's bottom edge.
        btnParams.width = DensityUtil.dpToPx(activity, 288);
        btnParams.height = DensityUtil.dpToPx(activity, 46);
        btnParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        btnParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        btnParams.setMargins(0, 0, 0, DensityUtil.dpToPx(activity, 20));
        styleButton(confirmBtn,btnParams);
        this.addView(confirmBtn, btnParams);
    }

    @Override
    public void bindCallback(BaseCallback callback) {
        // No click in this view calls the bound callback; it is only handed to LoginViewHelper.
        LoginViewHelper.bindCallback(this,callback);

    }

    /**
     * 返回dp所对应的像素值
     */
    public int toDp(int dp) {
        // Takes a value in dp and returns pixels through DensityUtil using this view's own
        // context.
        return DensityUtil.dpToPx(getContext(), dp);
    }

    @Override
    public void setLoginAdapter(AbstractLoginAdapter mLoginAdapter) {
        LoginViewHelper.bindAdapter(this,mLoginAdapter);
    }

    @Override
    public void init() {
        LoginViewHelper.init(this);
    }


    /**
     * view 的样式 消息接口
     */
    public void styleRoot(View root, FrameLayout.LayoutParams LayoutParams) {

    }

    /**
     * Like styleRoot, each default hook is empty and runs once per showSuccess, right before its
     * view is added; styleButton is the only hook for the exit button.
     */
    public void styleTitle(TextView view, RelativeLayout.LayoutParams LayoutParams){

    }

    public void styleButton(Button view, RelativeLayout.LayoutParams LayoutParams){

    }

    public void styleNotice(TextView view, RelativeLayout.LayoutParams LayoutParams){

    }

    public void styleDesc(TextView view, RelativeLayout.LayoutParams LayoutParams){

    }

}

/*
 * Builds a modal confirmation dialog on top of the current activity's content: a dimmed
 * full-screen mask that swallows touches, then this layout as a panel holding a close icon, a
 * title, two text blocks and cancel and confirm buttons. showCheck, also reached through onShow,
 * first tears down any earlier dialog and then adds the mask, the panel and its children in that
 * order, so the panel is stacked above the mask. Subclasses supply the abstract style hooks, each
 * called after a view's defaults are set and before it is added, so they can change text, colors
 * and layout params. The close icon and the cancel button notify the bound DismissListener and
 * then remove everything, while confirm only calls onConfirm and leaves the dialog on screen until
 * finish or another dismissal.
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

public abstract class CancellationCheckView extends RelativeLayout implements LoginView  {
    /**
     * Full-screen dimming layer that sits in the activity content next to this panel; each
     * showCheck replaces it with a new one, so dismissView only ever removes the most recent mask.
     */
    private RelativeLayout mask;

    /**
     * Null until bindCallback runs; while null, the close and cancel clicks still dismiss and
     * confirm does nothing.
     */
    private DismissListener callback;


    /**
     * The tag is kept on the view itself with setTag; no children are built here, they are all
     * created in showCheck.
     */
    public CancellationCheckView(Context context,String tag) {
        super(context);
        this.setPadding(0, 0, 0, 0);
        this.setTag(tag);

    }

    /**
     * Clears and removes the dialog and, if one was added, the mask. Detached views are skipped, so
     * repeated calls remove nothing more.
     */
    private void dismissView() {
        log(" view 移除");
        // Emptying the children makes the next showCheck rebuild the close button, texts and
        // buttons from scratch instead of stacking a second copy of each.
        removeAllViews();

        ViewGroup parent;
        if ((parent = (ViewGroup) getParent()) != null)
            parent.removeView(this);

        if (mask != null)
            if ((parent = (ViewGroup) mask.getParent()) != null)
                parent.removeView(mask);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void addMask(Activity activity) {
        // Alpha 160 out of 255 makes the black layer about 63% opaque, so the activity stays
        // faintly visible behind the dialog.
        mask = new RelativeLayout(activity);
        mask.setBackgroundColor(Color.argb(160, 0, 0, 0));
        mask.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Consuming every touch keeps taps from reaching the views underneath while the
                // dialog is shown; tapping the mask itself does not dismiss anything.
                return true;
            }
        });
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // addContentView places the mask above the existing content but below anything added
        // later, which is why showCheck adds the mask before the panel.
        activity.addContentView(mask, layoutParams);
    }

    /**
     * 添加关闭按钮
     */
    private void addCloseButton(Activity activity) {
        // The wrapper, not the icon, receives the click; the icon is made non-clickable and
        // non-focusable so taps fall through to it, and the icon's 20dp margins on left, top and
        // right make the tap area larger than the 20dp icon.
        RelativeLayout BtnWrap = new RelativeLayout(activity);

        RelativeLayout.LayoutParams wrapParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        wrapParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        wrapParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(BtnWrap, wrapParams);


        ImageView closeBtnIcon = new ImageView(activity);
        closeBtnIcon.setClickable(false);
        closeBtnIcon.setFocusable(false);
        closeBtnIcon.setBackgroundResource(ResourceUtil.getResId("drawable", "login_closebtn"));
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        iconParams.width = DensityUtil.dpToPx(activity,20);
        iconParams.height = DensityUtil.dpToPx(activity,20);
        iconParams.setMargins(DensityUtil.dpToPx(activity,20), DensityUtil.dpToPx(activity,20), DensityUtil.dpToPx(activity,20), 0);
        iconParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        // Runs after the default size, margins and centering are set, so a subclass can replace
        // any of them before the icon is added.
        styleCloseIcon(closeBtnIcon,iconParams);

        BtnWrap.addView(closeBtnIcon, iconParams);


        BtnWrap.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                log(" 关闭");
                if (callback != null) {
                    callback.onDisMiss();
                }
                dismissView();
            }
        });
    }




    private void log(String text) {
        LoginUtils.log("CancellationCheckView ---" + text);
    }

    @Override
    public boolean isDismissible() {
        return false;
    }

    @Override
    public void bindCallback(BaseCallback callback) {
        // The cast means any BaseCallback passed here must also be a DismissListener, otherwise a
        // ClassCastException is thrown at bind time.
        this.callback = (DismissListener) callback;
    }


    @Override
    public void finish() {
        log(" finish");

        // Shares the same teardown as the close and cancel clicks, but without calling onDisMiss.
        dismissView();
    }

    /**
     * 返回dp所对应的像素值
     */
    public int toDp(int dp) {
        // Takes a value in dp and returns pixels through DensityUtil using this view's own
        // context, whereas showCheck converts with the activity it attaches to.
        return DensityUtil.dpToPx(getContext(), dp);
    }

    /**
     * 注销确认弹框
     */
    public void showCheck() {

        log(" showCancellationCheckView 注销确认页面");

        ActivityStackHolder activityHolder = ActivityStackHolder.getInstance();
        final Activity activity = activityHolder.getCurrentActivity();
        // With no usable activity, nothing is removed or added, so a dialog that is already
        // showing stays as it was.
        if (null == activity || activity.isFinishing()) {
            return;
        }

        // Clearing first lets showCheck be called again on the same instance; without it,
        // addContentView would be given a view that still has a parent.
        dismissView();
        //1.添加遮罩
        addMask(activity);

        //2.添加弹框
        setBackgroundResource(ResourceUtil.getResId("drawable", "login_shape_round_bg_white"));
        // No size or gravity is set here, so the panel's size and position come only from
        // wrap_content and whatever styleRoot changes.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        styleRoot(this,params);
        activity.addContentView(this, params);


        //3.添加关闭按钮
        addCloseButton(activity);

        //4.1 标题
        TextView titleText = new TextView(activity);
        titleText.setText(LoginUtils.getInstance().getStringRes("jh_zx_check_title"));
        titleText.setTextColor(Color.parseColor("#515359"));
        // This overload of setTextSize interprets the value in sp.
        titleText.setTextSize(LoginUtils.getInstance().getDimenValue("jh_text_22"));
        titleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params1.setMargins(0, DensityUtil.dpToPx(activity,28), 0, 0);
        params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        styleTitle(titleText,params1);
        this.addView(titleText, params1);


        //4.2 首先是注销提示
        TextView noticeText = new TextView(activity);
        noticeText.setText(LoginUtils.getInstance().getStringRes("jh_zx_check_notice"));
        // The notice is placed by a fixed 72dp top margin rather than below the title, which sits
        // at a 28dp top margin; the id exists so the description can anchor to it.
        noticeText.setId(100014);
        noticeText.setTextColor(Color.parseColor("#3875F6"));
        noticeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        RelativeLayout.LayoutParams notParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        notParams1.setMargins(DensityUtil.dpToPx(activity,20), DensityUtil.dpToPx(activity,72), DensityUtil.dpToPx(activity,20), 0);
        styleNotice(noticeText,notParams1);
        this.addView(noticeText, notParams1);

        //4.3再是自己的提示语
        TextView desText = new TextView(activity);
        desText.setText(LoginUtils.getInstance().getStringRes("jh_zx_check_desc"));
        desText.setId(100022);
        desText.setTextColor(Color.parseColor("#4c4e55"));
        desText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        RelativeLayout.LayoutParams notParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The description stays under the notice only while this rule and the notice's setId use
        // the same id.
        notParams2.addRule(RelativeLayout.BELOW, noticeText.getId());
        notParams2.setMargins(DensityUtil.dpToPx(activity,20), DensityUtil.dpToPx(activity,27), DensityUtil.dpToPx(activity,20), 0);
        styleDesc(desText,notParams2);
        this.addView(desText, notParams2);


        //5.取消
        Button cancelBtn = new Button(activity);
        cancelBtn.setPadding(0, 0, 0, 0);
        cancelBtn.setBackgroundResource(ResourceUtil.getResId("drawable", "login_shape_round_bg_gray"));
        // Same behavior as the close icon: notify onDisMiss, if a listener is bound, then remove
        // the panel and mask.
        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                log(" 取消");
                if (callback != null) {
                    callback.onDisMiss();
                }
                dismissView();
            }
        });
        cancelBtn.setText(LoginUtils.getInstance().getStringRes("jh_zx_check_can"));
        cancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginUtils.getInstance().getDimenValue("jh_text_button"));
        cancelBtn.setGravity(Gravity.CENTER);
        cancelBtn.setTextColor(Color.parseColor("#3875F6"));
        RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        btnParams.width = DensityUtil.dpToPx(activity,138);
        btnParams.height = DensityUtil.dpToPx(activity,45);
        // Each button is 138dp wide with a 20dp outer margin, so the pair spans 138 + 138 + 20 +
        // 20 = 316dp across the panel's bottom edge.
        btnParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        btnParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        btnParams.setMargins(DensityUtil.dpToPx(activity,20), 0, 0, DensityUtil.dpToPx(activity,28));
        styleCancelButton(cancelBtn,btnParams);
        this.addView(cancelBtn, btnParams);


        //6.确认
        Button confirmBtn = new Button(activity);
        confirmBtn.setPadding(0, 0, 0, 0);
        confirmBtn.setBackgroundResource(ResourceUtil.getResId("drawable", "login_shape_round_bg_blue"));
        confirmBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only reports the choice; the dialog stays shown, so removing it is left to the
                // listener, for example by calling finish.
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });
        confirmBtn.setText(LoginUtils.getInstance().getStringRes("jh_zx_check_conf"));
        confirmBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginUtils.getInstance().getDimenValue("jh_text_button"));
        confirmBtn.setGravity(Gravity.CENTER);
        confirmBtn.setTextColor(Color.WHITE);
        RelativeLayout.LayoutParams conParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        conParams.width = DensityUtil.dpToPx(activity,138);
        conParams.height = DensityUtil.dpToPx(activity,45);
        conParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        conParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        conParams.setMargins(0, 0, DensityUtil.dpToPx(activity,20), DensityUtil.dpToPx(activity,28));
        styleConfirmButton(confirmBtn,conParams);
        this.addView(confirmBtn, conParams);
    }

    @Override
    public void onShow(String type) {
        // The type argument is not used; every call builds the same dialog.
        showCheck();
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
    public abstract void styleRoot(View root,FrameLayout.LayoutParams LayoutParams);

    /**
     * Each hook receives one view and the params it is about to be added with, and runs once per
     * showCheck before addView, so edits to either take effect for that showing.
     */
    public abstract void styleTitle(TextView view,RelativeLayout.LayoutParams LayoutParams);

    public abstract void styleNotice(TextView view,RelativeLayout.LayoutParams LayoutParams);

    public abstract void styleDesc(TextView view,RelativeLayout.LayoutParams LayoutParams);

    public abstract void styleCloseIcon(ImageView view,RelativeLayout.LayoutParams LayoutParams);

    public abstract void styleCancelButton(Button view,RelativeLayout.LayoutParams LayoutParams);

    public abstract void styleConfirmButton(Button view,RelativeLayout.LayoutParams LayoutParams);
}

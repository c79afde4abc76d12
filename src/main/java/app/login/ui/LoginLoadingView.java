/*
 * Shows a blocking loading indicator over the current activity. It consists of a translucent black
 * mask that consumes every touch and, on top of it, this view as a centered box holding a spinning
 * icon. showStatus and showRequestingView build the indicator, and finish takes it down by
 * cancelling the animator and detaching the icon, this view and the mask. The mask and the
 * animator are kept in fields, so a later show or finish can remove what an earlier show added.
 * Callback, release and adapter calls are delegated to LoginViewHelper.
 */
package app.login.ui;

import callback.BaseCallback;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.common.account.adapter.AbstractLoginAdapter;

import core.ActivityStackHolder;
import app.launcher.DensityUtil;
import loginui.LoginView;
import loginui.LoginViewHelper;
import resource.ResourceUtil;
import login.LoginUtils;

public class LoginLoadingView extends RelativeLayout implements LoginView {
   /**
    * Kept so the earlier mask can be detached. The field stays set after removal and is replaced
    * on the next show.
    */
   private RelativeLayout maskLayout;
   /**
    * Null until the first show, so removeStatusView checks it before cancelling.
    */
   private ObjectAnimator animator;

   public LoginLoadingView(Context context, String tag) {
      super(context);
      this.setPadding(0, 0, 0, 0);
      this.setTag(tag);
   }

   @SuppressLint({"ClickableViewAccessibility"})
   private void addMaskView(Activity activity) {
      RelativeLayout oldMask = this.maskLayout;
      if (oldMask != null) {
         ViewGroup parent = (ViewGroup)oldMask.getParent();
         if (parent != null) {
            parent.removeView(this.maskLayout);
         }
      }

      this.maskLayout = new RelativeLayout(activity);
      // An alpha of 160 out of 255 dims the screen while still letting it show through.
      this.maskLayout.setBackgroundColor(Color.argb(160, 0, 0, 0));
      // swallow touches so nothing behind the mask can be clicked
      this.maskLayout.setOnTouchListener(new OnTouchListener() {
         @Override
         public boolean onTouch(View view, MotionEvent event) {
            return true;
         }
      });
      // The mask matches the parent, so it covers the whole content area.
      FrameLayout.LayoutParams maskParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
      activity.addContentView(this.maskLayout, maskParams);
   }

   private void logStatus(String message) {
      LoginUtils.log(" StatusView  ---" + message);
   }

   /**
    * Works whether or not anything is shown, because each step checks for null or for a missing
    * parent.
    */
   private void removeStatusView() {
      this.logStatus(" 移除小状态窗");
      if (this.animator != null) {
         this.animator.cancel();
      }
      // Clearing the children means the next show starts empty and adds exactly one fresh icon.
      this.removeAllViews();
      ViewGroup parent = (ViewGroup)this.getParent();
      if (parent != null) {
         parent.removeView(this);
      }

      if (this.maskLayout != null) {
         ViewGroup maskParent = (ViewGroup)this.maskLayout.getParent();
         if (maskParent != null) {
            maskParent.removeView(this.maskLayout);
         }
      }
   }

   @Override
   public boolean isCancelable() {
      // Always false, so the indicator reports itself as not cancelable.
      return false;
   }

   @Override
   public void setCallback(BaseCallback callback) {
      LoginViewHelper.setCallback(this, callback);
   }

   @Override
   public void release() {
      LoginViewHelper.release(this);
   }

   @Override
   public void showStatus(String status) {
      // The status text is ignored; every status shows the same spinner.
      this.showRequestingView();
   }

   @Override
   public void finish() {
      this.logStatus(" finish");
      this.removeStatusView();
   }

   /**
    * A spinner still shown is taken down first, because this view is added to the content view
    * again.
    */
   public LoginLoadingView showRequestingView() {
      this.logStatus(" showRequestingView 展示登录小状态窗");
      // The current context must be an Activity, or the cast throws ClassCastException.
      Activity activity = (Activity)ActivityStackHolder.getInstance().getCurrentContext();
      // Nothing is shown when there is no current activity or it is finishing, and the method
      // still returns this.
      if (activity != null && !activity.isFinishing()) {
         this.removeStatusView();
         // The mask is added before this view, so the box is drawn above the mask.
         this.addMaskView(activity);
         this.setBackgroundResource(ResourceUtil.getResId("drawable", "login_shape_round_bg_white"));
         FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
         // The box is a fixed square from dp2px(100), which replaces the WRAP_CONTENT given to the
         // constructor.
         params.width = DensityUtil.dp2px(activity, 100.0F);
         params.height = DensityUtil.dp2px(activity, 100.0F);
         params.gravity = Gravity.CENTER;
         activity.addContentView(this, params);
         ImageView loggingIcon = new ImageView(activity);
         loggingIcon.setId(10006);
         loggingIcon.setBackgroundResource(ResourceUtil.getResId("drawable", "login_logging"));
         LayoutParams iconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
         iconParams.addRule(CENTER_IN_PARENT);
         iconParams.width = DensityUtil.dp2px(activity, 60.0F);
         iconParams.height = DensityUtil.dp2px(activity, 60.0F);
         this.addView(loggingIcon, iconParams);
         this.animator = ObjectAnimator.ofFloat(loggingIcon, "rotation", 0.0F, 360.0F);
         animator.setDuration(2000L);
         // It spins, one turn every 2000 ms, until the views are removed.
         animator.setRepeatCount(ObjectAnimator.INFINITE);
         animator.start();
      }

      // Returning this lets a caller chain further calls after showing.
      return this;
   }

   @Override
   public void setLoginAdapter(AbstractLoginAdapter adapter) {
      LoginViewHelper.setLoginAdapter(this, adapter);
   }
}

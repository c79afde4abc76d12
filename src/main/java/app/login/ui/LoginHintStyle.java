/*
 * Restyles LogoutView. The cancel and confirm buttons share the drawable
 * login_d_shape_round_bg_gray3 and #51b05a text. Their margins mirror each other: cancel keeps
 * toPx(20) on its right, confirm toPx(20) on its left, and both get toPx(46) at the bottom. The
 * container height is set to toPx(330), and this file sizes everything with toPx where the sibling
 * styles use toDp. The adapter goes to LoginViewHelper.
 */
package app.login.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.account.adapter.AbstractLoginAdapter;

import app.cancel.view.LogoutView;
import loginui.LoginViewHelper;
import resource.ResourceUtil;

public class LoginHintStyle extends LogoutView {
   public LoginHintStyle(Context context, String tag) {
      super(context, tag);
   }

   @Override
   public void layoutCancelButton(TextView view, RelativeLayout.LayoutParams params) {
      view.setBackgroundResource(ResourceUtil.getResId("drawable", "login_d_shape_round_bg_gray3"));
      view.setTextColor(Color.parseColor("#51b05a"));
      params.setMargins(0, 0, this.toPx(20), this.toPx(46));
   }

   @Override
   public void layoutConfirmButton(TextView view, RelativeLayout.LayoutParams params) {
      view.setBackgroundResource(ResourceUtil.getResId("drawable", "login_d_shape_round_bg_gray3"));
      view.setTextColor(Color.parseColor("#51b05a"));
      params.setMargins(this.toPx(20), 0, 0, this.toPx(46));
   }

   @Override
   public void layoutContainer(View view, FrameLayout.LayoutParams params) {
      params.height = this.toPx(330);
   }

   @Override
   public void setLoginAdapter(AbstractLoginAdapter adapter) {
      LoginViewHelper.setLoginAdapter(this, adapter);
   }
}

/*
 * Restyles the two buttons of BindFailView. The login button gets the drawable named
 * login_d_shape_round_bg_gray3 and #51b05a text, and the other button gets
 * login_d_shape_round_bg_blue. Drawables are looked up by name through ResourceUtil, and the
 * layout params of both buttons are left as they are. The adapter is routed through
 * LoginViewHelper.
 */
package app.login.ui;

import app.cancel.view.BindFailView;

import android.content.Context;
import android.graphics.Color;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.common.account.adapter.AbstractLoginAdapter;

import loginui.LoginViewHelper;
import resource.ResourceUtil;

public class LoginButtonStyle extends BindFailView {
   public LoginButtonStyle(Context context, String tag) {
      super(context, tag);
   }

   @Override
   public void layoutLoginButton(Button button, RelativeLayout.LayoutParams params) {
      button.setBackgroundResource(ResourceUtil.getResId("drawable", "login_d_shape_round_bg_gray3"));
      button.setTextColor(Color.parseColor("#51b05a"));
   }

   @Override
   public void layoutOtherButton(Button button, RelativeLayout.LayoutParams params) {
      button.setBackgroundResource(ResourceUtil.getResId("drawable", "login_d_shape_round_bg_blue"));
   }

   @Override
   public void setLoginAdapter(AbstractLoginAdapter adapter) {
      LoginViewHelper.setLoginAdapter(this, adapter);
   }
}

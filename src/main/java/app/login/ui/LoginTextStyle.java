/*
 * Restyles ReLoginView. The notice text turns #808080 and the title black. The re-login button
 * gets the drawable named login_d_shape_round_bg_blue and a bottom margin of 26 converted by
 * DensityUtil.dp2px, where the sibling styles use toDp. The layout params of the notice and the
 * title are not changed. The adapter is routed through LoginViewHelper.
 */
package app.login.ui;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.account.adapter.AbstractLoginAdapter;

import app.cancel.view.ReLoginView;
import app.launcher.DensityUtil;
import loginui.LoginViewHelper;
import resource.ResourceUtil;

public class LoginTextStyle extends ReLoginView {
   public LoginTextStyle(Context context, String tag) {
      super(context, tag);
   }

   @Override
   public void layoutNotice(TextView view, RelativeLayout.LayoutParams params) {
      view.setTextColor(Color.parseColor("#808080"));
   }

   @Override
   public void layoutReLoginButton(TextView view, RelativeLayout.LayoutParams params) {
      view.setBackgroundResource(ResourceUtil.getResId("drawable", "login_d_shape_round_bg_blue"));
      params.setMargins(0, 0, 0, DensityUtil.dp2px(this.getContext(), 26.0F));
   }

   @Override
   public void layoutTitle(TextView view, RelativeLayout.LayoutParams params) {
      view.setTextColor(Color.BLACK);
   }

   @Override
   public void setLoginAdapter(AbstractLoginAdapter adapter) {
      LoginViewHelper.setLoginAdapter(this, adapter);
   }
}

/*
 * Restyles CancellationSuccessView. The button gets the drawable login_d_shape_round_bg_gray4 with
 * 14 sp normal text. The description and the notice both get side margins of toDp(20) and a top
 * margin of toDp(14) in a normal typeface, and the notice is also colored #51b05a. The title is
 * set to 17 sp. The adapter goes to LoginViewHelper.
 */
package app.login.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.account.adapter.AbstractLoginAdapter;

import app.cancel.view.CancellationSuccessView;
import loginui.LoginViewHelper;
import resource.ResourceUtil;

public class LoginTitleStyle extends CancellationSuccessView {
   public LoginTitleStyle(Context context, String tag) {
      super(context, tag);
   }

   @Override
   public void styleButton(Button button, RelativeLayout.LayoutParams params) {
      button.setBackgroundResource(ResourceUtil.getResId("drawable", "login_d_shape_round_bg_gray4"));
      // In sp, the button text follows the user's font scale.
      button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
      // defaultFromStyle(NORMAL) switches to the default family in the regular style, so a bold
      // face set elsewhere is dropped.
      button.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
   }

   @Override
   public void styleDesc(TextView view, RelativeLayout.LayoutParams params) {
      view.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
      params.setMargins(this.toDp(20), this.toDp(14), this.toDp(20), 0);
   }

   @Override
   public void styleNotice(TextView view, RelativeLayout.LayoutParams params) {
      view.setTextColor(Color.parseColor("#51b05a"));
      view.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
      params.setMargins(this.toDp(20), this.toDp(14), this.toDp(20), 0);
   }

   @Override
   public void styleTitle(TextView view, RelativeLayout.LayoutParams params) {
      // Only the title size changes here; its color, typeface and margins are left as they are.
      view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0F);
   }

   @Override
   public void setLoginAdapter(AbstractLoginAdapter adapter) {
      LoginViewHelper.setLoginAdapter(this, adapter);
   }
}

/*
 * Restyles CancellationCheckView. The root is sized toDp(340) by toDp(300) and centered in its
 * frame. The cancel button gets a left margin and the confirm button a right margin, both toDp(20)
 * with toDp(24) at the bottom. The notice is colored #51b05a with a size taken from the jh_text_16
 * dimension, and the close icon gets side and top margins. The title and description hooks are
 * empty, so those two views are not changed here.
 */
package app.login.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.account.adapter.AbstractLoginAdapter;

import app.cancel.view.CancellationCheckView;
import loginui.LoginViewHelper;
import resource.ResourceUtil;
import login.LoginUtils;

public class LoginInputStyle extends CancellationCheckView {
   public LoginInputStyle(Context context, String tag) {
      super(context, tag);
   }

   @Override
   public void styleCancelButton(Button button, RelativeLayout.LayoutParams params) {
      button.setBackgroundResource(ResourceUtil.getResId("drawable", "login_d_shape_round_bg_gray3"));
      button.setTextColor(Color.parseColor("#51b05a"));
      params.setMargins(this.toDp(20), 0, 0, this.toDp(24));
   }

   @Override
   public void styleCloseIcon(ImageView view, RelativeLayout.LayoutParams params) {
      params.setMargins(this.toDp(20), this.toDp(16), this.toDp(20), 0);
   }

   @Override
   public void styleConfirmButton(Button button, RelativeLayout.LayoutParams params) {
      // Only the background is set for the confirm button, so its text color is not changed here,
      // unlike the cancel button's.
      button.setBackgroundResource(ResourceUtil.getResId("drawable", "login_d_shape_round_bg_gray4"));
      params.setMargins(0, 0, this.toDp(20), this.toDp(24));
   }

   @Override
   public void styleDesc(TextView view, RelativeLayout.LayoutParams params) {
   }

   @Override
   public void styleNotice(TextView view, RelativeLayout.LayoutParams params) {
      view.setTextColor(Color.parseColor("#51b05a"));
      // The dimension value is applied in sp, so the notice scales with the user's font size
      // setting.
      view.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginUtils.getInstance().getDimenValue("jh_text_16"));
      // The top margin of toDp(66) keeps the notice below the top of the root.
      params.setMargins(this.toDp(20), this.toDp(66), this.toDp(20), 0);
   }

   @Override
   public void styleRoot(View view, FrameLayout.LayoutParams params) {
      params.width = this.toDp(340);
      params.height = this.toDp(300);
      // Gravity.CENTER takes effect because the root sits in a FrameLayout, whose params honor
      // gravity.
      params.gravity = Gravity.CENTER;
   }

   @Override
   public void styleTitle(TextView view, RelativeLayout.LayoutParams params) {
   }

   @Override
   public void setLoginAdapter(AbstractLoginAdapter adapter) {
      LoginViewHelper.setLoginAdapter(this, adapter);
   }
}

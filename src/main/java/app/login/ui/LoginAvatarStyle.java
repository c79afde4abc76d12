/*
 * Adjusts the layout of LoginStatusView. The fail icon is sized to toDp(130) on both sides, the
 * logging icon to toDp(65), and the fail text gets a top margin of toDp(10). The views themselves
 * are left unchanged. setLoginAdapter hands this view and the adapter to LoginViewHelper.
 */
package app.login.ui;

import app.cancel.view.LoginStatusView;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.account.adapter.AbstractLoginAdapter;

import loginui.LoginViewHelper;

public class LoginAvatarStyle extends LoginStatusView {
   public LoginAvatarStyle(Context context, String tag) {
      super(context, tag);
   }

   @Override
   public void layoutFailIcon(ImageView view, RelativeLayout.LayoutParams params) {
      params.width = this.toDp(130);
      params.height = this.toDp(130);
   }

   @Override
   public void layoutFailText(TextView view, RelativeLayout.LayoutParams params) {
      params.setMargins(0, this.toDp(10), 0, 0);
   }

   @Override
   public void layoutLoggingIcon(ImageView view, RelativeLayout.LayoutParams params) {
      params.width = this.toDp(65);
      params.height = this.toDp(65);
   }

   @Override
   public void setLoginAdapter(AbstractLoginAdapter adapter) {
      LoginViewHelper.setLoginAdapter(this, adapter);
   }
}

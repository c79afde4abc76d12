/*
 * Supplies BaseLogoutView with the drawable names for the logout and Zx buttons and with #24962F
 * as the title color. It overrides no layout hook, and routes the adapter through LoginViewHelper.
 */
package app.login.ui;

import android.content.Context;
import android.graphics.Color;

import com.common.account.adapter.AbstractLoginAdapter;

import app.cancel.view.BaseLogoutView;
import loginui.LoginViewHelper;

public class LoginThemeStyle extends BaseLogoutView {
   public LoginThemeStyle(Context context, String tag) {
      super(context, tag);
   }

   @Override
   public String getLogoutBtnBgName() {
      return "login_d_shape_round_bg_blue";
   }

   @Override
   public int getTitleColor() {
      return Color.parseColor("#24962F");
   }

   @Override
   public String getZxBtnBgName() {
      return "login_d_shape_round_bg_gray";
   }

   @Override
   public void setLoginAdapter(AbstractLoginAdapter adapter) {
      LoginViewHelper.setLoginAdapter(this, adapter);
   }
}

/*
 * A subclass of CancellationView that adds only adapter wiring: setLoginAdapter passes this view
 * and the adapter to LoginViewHelper.setLoginAdapter.
 */
package app.login.ui;

import android.content.Context;

import com.common.account.adapter.AbstractLoginAdapter;

import app.cancel.view.CancellationView;
import loginui.LoginViewHelper;

public class LoginBaseStyle extends CancellationView {
   public LoginBaseStyle(Context context, String tag) {
      super(context, tag);
   }

   @Override
   public void setLoginAdapter(AbstractLoginAdapter adapter) {
      LoginViewHelper.setLoginAdapter(this, adapter);
   }
}

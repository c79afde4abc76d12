package loginui;

import android.view.View;

public abstract interface LoginViewListener
{
  public abstract void onDismiss();

  public abstract void onStateChange(int paramInt);

  public abstract void onViewClick(View paramView);
}

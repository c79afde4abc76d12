package loginui;

import android.app.Activity;

public abstract interface ActivityProvider
{
  public abstract Activity getAct();
}

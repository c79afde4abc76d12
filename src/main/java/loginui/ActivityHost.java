package loginui;

import android.app.Activity;

public abstract interface ActivityHost
{
  public abstract Activity getAct();

  public abstract void finishAct();
}

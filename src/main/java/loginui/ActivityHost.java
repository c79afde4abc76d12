/*
 * Gives access to a host Activity and a way to finish it.
 */
package loginui;

import android.app.Activity;

public interface ActivityHost {
    Activity getAct();

    void finishAct();
}

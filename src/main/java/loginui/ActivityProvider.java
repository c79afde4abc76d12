/*
 * Exposes an Activity through a single getter method.
 */
package loginui;

import android.app.Activity;

public interface ActivityProvider {
    Activity getAct();
}

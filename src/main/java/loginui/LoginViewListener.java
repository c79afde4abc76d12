/*
 * Callback for dismissal, integer state changes and clicks on a View.
 */
package loginui;

import android.view.View;

public interface LoginViewListener {
    void onDismiss();

    void onStateChange(int state);

    void onViewClick(View view);
}

package callback;

import android.content.Context;

/**
 * The main login page: the user chose a login type.
 */
public interface LoginLauncherListener extends BaseCallback {
    void onLoginTypeSelected(Context context, String loginType);
}

/*
 * Callbacks for the stages of connecting to and authenticating with a bound service.
 */
package service.callback;

import android.content.ComponentName;
import android.os.IBinder;

public interface IgniteServiceCallback {
    /**
     * On connection, the component name and binder are passed; failures carry only a message.
     */
    void onIgniteServiceConnected(ComponentName name, IBinder service);

    void onIgniteServiceConnectionFailed(String msg);

    void onIgniteServiceAuthenticated(String processName);

    void onOdtUnsupported();

    void onIgniteServiceAuthenticationFailed(String msg);
}

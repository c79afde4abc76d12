package loginui;

import com.common.account.adapter.AbstractLoginAdapter;

import java.util.Map;
import java.util.WeakHashMap;

import callback.BaseCallback;

/**
 * Keeps, for each open dialog, the listener and the login adapter it was handed, where the dialog
 * (the login page) reads them back.
 */
public class LoginViewHelper {
    private static final Map<LoginView, BaseCallback> callbacks = new WeakHashMap<>();
    private static final Map<LoginView, AbstractLoginAdapter> adapters = new WeakHashMap<>();

    public static synchronized void setLoginAdapter(LoginView view, AbstractLoginAdapter adapter) {
        adapters.put(view, adapter);
    }

    public static void bindAdapter(LoginView view, AbstractLoginAdapter adapter) {
        setLoginAdapter(view, adapter);
    }

    public static synchronized AbstractLoginAdapter getLoginAdapter(LoginView view) {
        return adapters.get(view);
    }

    public static synchronized void setCallback(LoginView view, BaseCallback callback) {
        callbacks.put(view, callback);
    }

    public static void bindCallback(LoginView view, BaseCallback callback) {
        setCallback(view, callback);
    }

    public static synchronized BaseCallback getCallback(LoginView view) {
        return callbacks.get(view);
    }

    /**
     * A dialog starts with neither listener nor adapter.
     */
    public static void init(LoginView view) {
        register(view);
    }

    public static void register(LoginView view) {
        release(view);
    }

    public static synchronized void release(LoginView view) {
        callbacks.remove(view);
        adapters.remove(view);
    }

    /**
     * The user cancelled the dialog: its listener hears onDisMiss and the dialog closes.
     */
    public static void onCancel(LoginView view) {
        BaseCallback callback = getCallback(view);
        if (callback != null) {
            callback.onDisMiss();
        }
        view.finish();
    }
}

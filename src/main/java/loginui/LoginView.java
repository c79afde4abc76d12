package loginui;

import com.common.account.adapter.AbstractLoginAdapter;

import callback.BaseCallback;

/**
 * One account dialog, as CheckManager opens and closes it. Each dialog overrides its own form of
 * the calls (show, set the listener, dismissible); the other forms pass on to it.
 */
public interface LoginView {
    void finish();

    default void setLoginAdapter(AbstractLoginAdapter adapter) {
        LoginViewHelper.setLoginAdapter(this, adapter);
    }

    default void showView(String arg) {
        display(arg);
    }

    default void display(String arg) {
        onShow(arg);
    }

    default void onShow(String arg) {
        onResult(arg);
    }

    default void onResult(String arg) {
        showStatus(arg);
    }

    default void showStatus(String arg) {
    }

    default void setCallback(BaseCallback callback) {
        setListener(callback);
    }

    default void setListener(BaseCallback callback) {
        bindCallback(callback);
    }

    default void bindCallback(BaseCallback callback) {
        LoginViewHelper.bindCallback(this, callback);
    }

    default boolean isDismissible() {
        return isDismissable();
    }

    default boolean isDismissable() {
        return isCancelable();
    }

    default boolean isCancelable() {
        return true;
    }

    default void init() {
        register();
    }

    default void register() {
    }

    default void release() {
        LoginViewHelper.release(this);
    }

    default void onCancel() {
        LoginViewHelper.onCancel(this);
    }
}

package callback;

/**
 * A dialog with a confirm button; some dialogs also report a finished step as onSuccess.
 */
public interface DismissListener extends BaseCallback {
    default void onConfirm() {
    }

    default void onSuccess() {
    }
}

package callback;

/**
 * The token-expired dialog: log in again.
 */
public interface OffsiteListener extends BaseCallback {
    void onReloginClick();

    default void onReLogin() {
        onReloginClick();
    }
}

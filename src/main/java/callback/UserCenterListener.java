/*
 * The user center card's three button actions, plus BaseCallback's dismissal.
 */
package callback;

public interface UserCenterListener extends BaseCallback {
    void onSwitchAccountClick();

    void onLogoutClick();

    void onCancellationClick();
}

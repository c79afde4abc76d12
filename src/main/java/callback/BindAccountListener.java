package callback;

/**
 * The bind-conflict dialog: log in to the bound account, or bind another.
 */
public interface BindAccountListener extends BaseCallback {
    void onLoginBoundClick();

    void onChangeAccountClick();

    default void onLogin() {
        onLoginBoundClick();
    }

    default void onBindOther() {
        onChangeAccountClick();
    }
}

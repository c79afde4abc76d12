package callback;

public class CallbackUtil {

    /**
     * A dialog that could not be shown (no activity) counts as closed.
     */
    public static void handleNoUiMiss(BaseCallback callback) {
        if (callback != null) {
            callback.onDisMiss();
        }
    }
}

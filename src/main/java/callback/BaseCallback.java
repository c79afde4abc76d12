package callback;

/**
 * What a dialog tells its opener: it was closed, or it could not be shown at all.
 */
public interface BaseCallback {
    void onDisMiss();

    void onNoUiMiss();
}

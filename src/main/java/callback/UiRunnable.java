package callback;

/**
 * A step that has to run on the main thread.
 */
public interface UiRunnable {
    void run();
}

/*
 * Contract for registering a listener whose single no-argument callback signals readiness.
 */
package callback;

public interface ReadyCallbackRegister {

    void addListener(ReadyListener listener);

    interface ReadyListener {
        void onReady();
    }
}

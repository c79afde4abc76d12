/*
 * Callback reporting a credentials request result: the process name and credentials on success, or
 * a message on failure.
 */
package service.callback;

public interface CredentialsCallback {
    void onCredentialsRequestSuccess(String processName, String credentials);

    void onCredentialsRequestFailed(String message);
}

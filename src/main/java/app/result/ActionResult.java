/*
 * Holds a success flag and a message, both fixed at construction.
 */
package app.result;

public final class ActionResult {
    public final boolean success;
    public final String message;

    public ActionResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }
}

/*
 * Results of cloud-save upload and pull, per game id; a pull success carries the save data.
 */
package callback;

/**
 * The game's cloud-save callback.
 */
public interface DocCallback {
    void onUploadSuccess(String gameId);

    void onUploadFail(String gameId);

    void onPullSuccess(String gameId, String data);

    void onPullFail(String gameId);
}

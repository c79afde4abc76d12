/*
 * Records each cloud-save upload and pull outcome as a string carrying the game id, plus the data
 * on a successful pull, appended in call order so a test can wait on the list's size.
 */
package example;

import java.util.ArrayList;
import java.util.List;

import callback.DocCallback;

/**
 * The game's cloud-save callback: it keeps every result it hears, in order.
 */
public class RecordingDocs implements DocCallback {
    public final List<String> results = new ArrayList<>();

    public void onUploadSuccess(String gameId) { results.add("uploaded " + gameId); }
    public void onUploadFail(String gameId) { results.add("upload refused " + gameId); }
    public void onPullSuccess(String gameId, String data) { results.add("pulled " + gameId + " " + data); }
    public void onPullFail(String gameId) { results.add("pull refused " + gameId); }
}

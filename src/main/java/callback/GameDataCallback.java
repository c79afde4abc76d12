/*
 * Adapts server callbacks for cloud saves, using the request type as the game id and treating
 * offline as a failure.
 */
package callback;

import org.json.JSONObject;

/**
 * A cloud-save request's answer: onSuccess(game id, the reply's data), onFail(game id).
 */
public abstract class GameDataCallback implements ServerCallback {

    public abstract void onFail(String gameId);

    public abstract void onSuccess(String gameId, String data);

    @Override
    public void serverSuccess(JSONObject result, String type) {
        // optString gives an empty string when the reply has no data key.
        onSuccess(type, result.optString("data"));
    }

    @Override
    public void serverFail(String msg, String code, String type) {
        onFail(type);
    }

    @Override
    public void userOffLine(String type) {
        onFail(type);
    }
}

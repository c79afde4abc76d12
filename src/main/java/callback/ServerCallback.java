package callback;

import org.json.JSONObject;

/**
 * The login server's answer to one request; type is what the request was made for.
 */
public interface ServerCallback {
    void serverSuccess(JSONObject result, String type);

    void serverFail(String msg, String code, String type);

    void userOffLine(String type);
}

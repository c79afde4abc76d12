/*
 * Uploads and pulls cloud game saves through LoginRequestClient. Each call first checks
 * AccountProcessor's login state, then relays the request client's result to the caller's
 * DocCallback.
 */
package loginflow;

import callback.DocCallback;
import callback.GameDataCallback;

import login.LoginRequestClient;
import login.LoginUtils;

/**
 * 数据存储管理器
 */
public class GameDocProcessor {

    private static class Holder {
        private static final GameDocProcessor instance = new GameDocProcessor();
    }

    public static GameDocProcessor getInstance() {
        return Holder.instance;
    }

    private GameDocProcessor() {}

    /**
     * 向服务器更新云端存档
     */
    public void uploadGameInfo(String gameId, String data, DocCallback docCallback) {
        log(" 上传游戏信息");
        // Only state 1 passes, meaning a token plus a bean set in this process; a session restored
        // only from storage fails at once with the gameId, and no request is sent.
        if (AccountProcessor.getInstance().getLoginState() != 1) {
            log(" 用户未登录成功,上传游戏信息失败");
            docCallback.onUploadFail(gameId);
            return;
        }
        LoginRequestClient.getInstance().reportUserData(gameId, data, new GameDataCallback() {

            @Override
            public void onFail(String key) {
                docCallback.onUploadFail(key);
            }

            @Override
            public void onSuccess(String code, String msg) {
                // Only the code is passed on; the server message is dropped for uploads.
                docCallback.onUploadSuccess(code);

            }
        });
    }

    /**
     * 从服务器拉取云端游戏存档
     */
    public void pullGameInfo(String gameId, DocCallback docCallback) {
        log(" 下拉游戏信息 " + gameId);
        if (AccountProcessor.getInstance().getLoginState() != 1) {
            log(" 用户未登录成功，信息获取失败");
            docCallback.onPullFail(gameId);
            return;
        }
        LoginRequestClient.getInstance().getUserData(gameId, new GameDataCallback() {

            @Override
            public void onFail(String key) {
                docCallback.onPullFail(key);
            }

            @Override
            public void onSuccess(String code, String msg) {
                // Pull success forwards both code and msg, unlike upload success.
                docCallback.onPullSuccess(code,msg);
            }
        });
    }

    private void log(String msg) {
        LoginUtils.log("" + this.getClass().getSimpleName() + " ---" + msg);
    }

}

/*
 * Turns platform events into numbered callbacks. Each on* method writes a log line and packs its
 * arguments into a HashMap under fixed string keys. It then hands a decimal-string ID plus that
 * map (or null, or a list) to the abstract sendCallback or sendListCallback that subclasses
 * implement. getInstance picks the concrete subclass once, using double-checked locking on a
 * volatile field, but refreshes the static appType on every call. log and onLogin read that field,
 * so their output depends on getInstance having run first. Status codes, message handling,
 * flushing, mode and game-running state are left to subclasses as abstract hooks.
 */
package app.callback;

import com.common.common.AppType;
import com.common.common.UserApp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import launcher.DebugLog;

public abstract class GameCallbackHelper {
    /**
     * Tag passed to DebugLog.log by every log call; it is a non-final static, so reassigning it
     * changes the tag for all callers at once.
     */
    private static String TAG = "COM-GameCallbackHelper";
    /**
     * Refreshed from UserApp.getAppType() on every getInstance call, not only the first. Until
     * that happens it stays "Undefined", which shows in log prefixes and counts as a non-U3D type
     * in onLogin's code mapping.
     */
    private static String appType = "Undefined";

    /**
     * Public and non-final, so other code may assign it directly; getInstance only builds a helper
     * while it is null. volatile lets the double-checked lock publish a fully constructed object
     * to other threads.
     */
    public static volatile GameCallbackHelper instance;

    /**
     * C_GAME_APP yields CGameCallbackHelper; any other value, null included (equals on the
     * constant returns false), yields DefaultGameCallbackHelper. The subclass is fixed at
     * creation. A later type change only updates appType, so log prefixes and onLogin follow the
     * new type while the existing instance stays.
     */
    public static GameCallbackHelper getInstance() {
        appType = UserApp.getAppType();
        if (instance == null) {
            // The second null check inside the lock stops two threads that both saw null outside
            // it from each building a helper and one overwriting the other.
            synchronized (GameCallbackHelper.class) {
                if (instance == null) {
                    if (AppType.C_GAME_APP.equals(appType)) {
                        instance = new CGameCallbackHelper();
                    } else {
                        instance = new DefaultGameCallbackHelper();
                    }
                }
            }
        }
        return instance;
    }

    public abstract int getStatusCode();

    public abstract int resolveCode(int code);

    public abstract int getIntValue(int code, String value);

    public abstract int getPlatformType();

    /**
     * Prefixes the message with appType as it is at call time. A message logged before the first
     * getInstance therefore reads "Undefined redeemVerifyCodeCallback(57)...".
     */
    public void log(String msg) {
        DebugLog.log(TAG, appType + " " + msg);
    }

    public abstract void handleMessage(String jsonStr);

    public abstract void flush();

    /**
     * Receives lists for IDs 26, 27, 28, 30 and 31 exactly as the on* callers got them, with no
     * copy or null check in between.
     */
    public abstract void sendListCallback(String callbackID, List<Map<String, String>> list);

    /**
     * Every builder ends here with a decimal-string ID. params may be null (IDs 4 to 8, 87, 88,
     * 93, 102), an empty map (3, 65) or a filled map, so implementations must handle all three.
     */
    public abstract void sendCallback(String callbackID, HashMap<String, Object> params);

    public abstract void forwardMessage(String msgList, String classPath);

    public abstract void setMode(int mode);

    public abstract boolean isGameRunning();

    /**
     * String code and msg are forwarded under "code" and "msg" as ID 57. IDs 53 to 56, 58 and 62
     * use the same two-string shape and differ only in ID.
     */
    public void onRedeemVerifyCode(String code, String msg) {
        log("redeemVerifyCodeCallback(57)---code:" + code + ",msg:" + msg);
        // Capacity 4 is a sizing hint, not a limit: with the default 0.75 load factor the
        // threshold is 3, so these two keys never trigger a resize.
        HashMap<String, Object> param = new HashMap<>(4);
        param.put("code", code);
        param.put("msg", msg);
        sendCallback("57", param);
    }

    /**
     * width and height are boxed to Integer because the map holds Object values; receivers read
     * them as Integer, not int.
     */
    public void onScreenSizeChanged(int width, int height) {
        log("notifyScreenSizeChanged(86)");
        HashMap<String, Object> param = new HashMap<>(4);
        param.put("width", width);
        param.put("height", height);
        sendCallback("86", param);
    }

    public void onLoginUploadUserData(int code, String key) {
        log("loginUploadUserDataCallback(13), code:" + code + ",key:" + key);
        HashMap<String, Object> param = new HashMap<>(4);
        param.put("code", code);
        param.put("key", key);
        sendCallback("13", param);
    }

    public abstract void reportNativeError(String version, int code, String errorMsg);

    /**
     * Shares ID 67 with onVideoPlay; this variant adds actionTime, so the receiver must accept the
     * map with or without that key. Three entries against a threshold of 3 do not resize, since
     * HashMap grows only when size exceeds the threshold.
     */
    public void onVideoPlayResult(int videoFlag, int code, long actionTime) {
        log("视频播放回调(67), videoFlag:" + videoFlag + ",result:" + code);
        HashMap<String, Object> param = new HashMap<>(4);
        param.put("videoFlag", videoFlag);
        param.put("result", code);
        param.put("actionTime", actionTime);
        sendCallback("67", param);
    }

    /**
     * Same ID 67 as onVideoPlayResult, but only two keys and no actionTime.
     */
    public void onVideoPlay(int videoFlag, int result) {
        log("视频播放回调(67), videoFlag:" + videoFlag + ",result:" + result);
        HashMap<String, Object> param = new HashMap<>(2);
        param.put("videoFlag", videoFlag);
        param.put("result", result);
        sendCallback("67", param);
    }

    @Deprecated
    public void onNeedCertification(int result) {
        log("needCertificationCallback(20)---result:" + result);
        HashMap<String, Object> param = new HashMap<>(2);
        param.put("result", result);
        sendCallback("20", param);
    }

    /**
     * Delegates with result fixed at 0 and score carried as actionTime. For example,
     * onVideoPlayTime(2, 150) sends {videoFlag=2, result=0, actionTime=150L} under ID 67.
     */
    public void onVideoPlayTime(int videoFlag, long score) {
        onVideoPlayResult(videoFlag, 0, score);
    }

    /**
     * The list is passed on unchanged as ID 27; a null list reaches sendListCallback as null.
     */
    public void onGetFailedOrdersByPlat(List<Map<String, String>> listArray) {
        log("getFailedOrdersByPlatCallback(27)");
        sendListCallback("27", listArray);
    }

    /**
     * detail is stored under the key "errorMsg", and the callback goes out as ID 117.
     */
    public void onExternalPurchaseSuccess(String orderID, String detail) {
        log("onExternalPurchaseSuccessCallBack(118)");
        HashMap<String, Object> param = new HashMap<>(2);
        param.put("orderID", orderID);
        param.put("errorMsg", detail);
        sendCallback("117", param);
    }

    /**
     * Uses ID 118 with a default-capacity map, and stores the text under "message" rather than the
     * "msg" key most handlers use.
     */
    public void onGameServiceSignIn(int code, String message) {
        log("gameServiceSignInCallback---code:" + code + "---message:" + message);
        HashMap<String, Object> param = new HashMap<>();
        param.put("code", code);
        param.put("message", message);
        sendCallback("118", param);
    }

    /**
     * Sends null params rather than an empty map; onAppEnterForeground does the same with ID 87.
     */
    public void onAppEnterBackground() {
        log("onAppEnterBackground(88)");
        sendCallback("88", null);
    }

    public void onReceiveMessageFromWatch(String jsonMessage) {
        log("receiveMessageFromWatchCallBack(108)");
        HashMap<String, Object> param = new HashMap<>(2);
        param.put("msg", jsonMessage);
        sendCallback("108", param);
    }

    public void onReceiveFileFromWatch(String fileListJson) {
        log("receiveFileFromWatchCallBack(109)");
        HashMap<String, Object> param = new HashMap<>(2);
        param.put("filePath", fileListJson);
        sendCallback("109", param);
    }

    /**
     * Watch traffic uses IDs 107 to 114: connect state, message, file, message connect state, send
     * results, progress and cancel result.
     */
    public void onInitWatchConnect(int state) {
        log("initWatchConnect(107)");
        HashMap<String, Object> param = new HashMap<>(2);
        param.put("state", state);
        sendCallback("107", param);
    }

    public void onFeedbackOver(String tag) {
        log("feedbackOverCallback(92) tag:" + tag);
        HashMap<String, Object> param = new HashMap<>(2);
        param.put("tag", tag);
        sendCallback("92", param);
    }

    /**
     * Server login events occupy IDs 1 to 10; this one carries code, key and value, and ID 9
     * carries only code and key.
     */
    public void onServerLoginGetData(int code, String key, String value) {
        log("serverLoginGetDataCallBack(10)");
        HashMap<String, Object> param = new HashMap<>(4);
        param.put("code", code);
        param.put("key", key);
        param.put("value", value);
        sendCallback("10", param);
    }

    public void onReceiveMessageConnectState(int state) {
        log("receiveMessageConnectStateCallBack(110)");
        HashMap<String, Object> param = new HashMap<>(2);
        param.put("state", state);
        sendCallback("110", param);
    }

    /**
     * Google asset download reports use ID 76 for progress, 77 for success and this method's 78
     * for failure; errorCode is boxed to Integer.
     */
    public void onDownloadGoogleAssetFail(String moduleName, int errorCode) {
        log("downloadGoogleAssetFailCallBack(78)");
        HashMap<String, Object> param = new HashMap<>();
        param.put("moduleName", moduleName);
        param.put("errorCode", errorCode);
        sendCallback("78", param);
    }

    /**
     * me is the user info string and is forwarded under "userInfo" as ID 12.
     */
    public void onLoginAppServer(int code, String me) {
        log("loginAppServerCallback(12), code:" + code + ",userInfo:" + me);
        HashMap<String, Object> param = new HashMap<>(4);
        param.put("code", code);
        param.put("userInfo", me);
        sendCallback("12", param);
    }

    public void onLoginGetUserData(int code, String key, String info) {
        log("loginGetUserDataCallback(14), code:" + code + ",key:" + key + ",info:" + info);
        HashMap<String, Object> param = new HashMap<>(4);
        param.put("code", code);
        param.put("key", key);
        param.put("info", info);
        sendCallback("14", param);
    }

    /**
     * Four entries in a capacity-8 table (threshold 6) fit without resizing. It differs from ID 14
     * only by the extra userId key.
     */
    public void onLoginGetUserDataWithId(int code, String userId, String key, String info) {
        log("loginGetUserDataCallback(52), code:" + code + ",userId:" + userId + ",key:" + key + ",info:" + info);
        HashMap<String, Object> param = new HashMap<>(8);
        param.put("code", code);
        param.put("userId", userId);
        param.put("key", key);
        param.put("info", info);
        sendCallback("52", param);
    }

    public void onServerFileSelector(String fileName) {
        log("serverFileSelectorCallBack(81)");
        HashMap<String, Object> param = new HashMap<>(2);
        param.put("path", fileName);
        sendCallback("81", param);
    }

    /**
     * The refund product list goes out as ID 30 unchanged.
     */
    public void onGetRefundProduct(List<Map<String, String>> list) {
        log("getRefundProductCallback(30)");
        sendListCallback("30", list);
    }

    /**
     * The error text goes under "msg"; requestType and code are boxed to Integer.
     */
    public void onShowGdprInApp(int requestType, int code, String error) {
        log("showGDPRInAppCallback(96)---requestType:" + requestType + ",code:" + code + ",msg:" + error);
        HashMap<String, Object> param = new HashMap<>(4);
        param.put("requestType", requestType);
        param.put("code", code);
        param.put("msg", error);
        sendCallback("96", param);
    }

    public void onAppEnterForeground() {
        log("onAppEnterForeground(87)");
        sendCallback("87", null);
    }

    /**
     * The boolean is boxed to Boolean under "result", so receivers see a Boolean rather than an
     * int code.
     */
    public void onLocationInEeaOrUnknown(boolean result) {
        log("isRequestLocationInEeaOrUnknownCallback(91)，result：" + result);
        HashMap<String, Object> param = new HashMap<>(2);
        param.put("result", result);
        sendCallback("91", param);
    }

    public void onSendMessageToWatchResult(int code) {
        log("sendMessageToWatchSendResultCallBack(111)");
        HashMap<String, Object> param = new HashMap<>(2);
        param.put("code", code);
        sendCallback("111", param);
    }

    public void onSendFileToWatchResult(int code) {
        log("sendFileToWatchSendResultCallBack(112)");
        HashMap<String, Object> param = new HashMap<>(2);
        param.put("code", code);
        sendCallback("112", param);
    }

    /**
     * Four entries with capacity 4: the threshold is 3, so the fourth put exceeds it and the table
     * resizes once to 8. The stored keys are unaffected.
     */
    public void onPullCloudArchive(int code, String msg, String key, String value) {
        log("pullCloudArchiveCallback(50)");
        HashMap<String, Object> param = new HashMap<>(4);
        param.put("code", code);
        param.put("msg", msg);
        param.put("key", key);
        param.put("value", value);
        sendCallback("50", param);
    }

    public void onExchangeCodeConfirm(String code, String msg) {
        log("exchangeCodeConfirmCallback(54)---code:" + code + ",msg:" + msg);
        HashMap<String, Object> param = new HashMap<>(4);
        param.put("code", code);
        param.put("msg", msg);
        sendCallback("54", param);
    }

    public void onLoginGetUserInfo(String loginInfo) {
        log("loginGetUserInfoCallback(17)---userInfo:" + loginInfo);
        HashMap<String, Object> param = new HashMap<>(2);
        param.put("userInfo", loginInfo);
        sendCallback("17", param);
    }

    /**
     * Cloud archive results use ID 49 for upload, 50 for pull and 51 for delete, each with code
     * and msg.
     */
    public void onUploadCloudArchive(int code, String msg, String key) {
        log("uploadCloudArchiveCallback(49)");
        HashMap<String, Object> param = new HashMap<>(4);
        param.put("code", code);
        param.put("msg", msg);
        param.put("key", key);
        sendCallback("49", param);
    }

    public void onRedeemGetAllInfo(String code, String msg) {
        log("redeemGetAllInfoCallback(55)---code:" + code + ",msg:" + msg);
        HashMap<String, Object> param = new HashMap<>(4);
        param.put("code", code);
        param.put("msg", msg);
        sendCallback("55", param);
    }

    /**
     * The single key string is stored under the plural "keys", unlike the "key" used by IDs 49 and
     * 50.
     */
    public void onDeleteCloudArchive(int code, String msg, String key) {
        log("deleteCloudArchiveCallback(51)");
        HashMap<String, Object> param = new HashMap<>(4);
        param.put("code", code);
        param.put("msg", msg);
        param.put("keys", key);
        sendCallback("51", param);
    }

    /**
     * username is forwarded under "userInfo", the same key ID 12 uses.
     */
    public void onGameServiceGetUserInfo(int code, String username) {
        log("gameServiceGetUserInfoCallback(38)---code:" + code + ",userInfo:" + username);
        HashMap<String, Object> param = new HashMap<>(4);
        param.put("code", code);
        param.put("userInfo", username);
        sendCallback("38", param);
    }

    public void onGetQryGivenGift(List<Map<String, String>> list) {
        log("getQryGivenGiftCallback(31)");
        sendListCallback("31", list);
    }

    /**
     * No payload: null params under ID 5.
     */
    public void onServerLoginUserOver() {
        log("serverLoginUserOverCallBack(5)");
        sendCallback("5", null);
    }

    public void onGetFixOrdersByPlat(List<Map<String, String>> list) {
        log("getFixOrdersByPlatCallback(28)");
        sendListCallback("28", list);
    }

    /**
     * uri goes under "info" and path under "mark"; only path appears in the log line.
     */
    public void onUnZipPathToPath(int code, String uri, String path) {
        log("unZipPathToPathCallback(90), mark: " + path);
        HashMap<String, Object> param = new HashMap<>(4);
        param.put("code", code);
        param.put("info", uri);
        param.put("mark", path);
        sendCallback("90", param);
    }

    /**
     * Arguments map onto keys by position. pItemID goes under platOrderID, pPrice (long, boxed to
     * Long) under finishDate, and pProductID under receipt. Six entries in capacity 8 reach the
     * threshold of 6 without exceeding it, so no resize.
     */
    public void onTrackPlatPayResult(String ordrID, String pOrdrStatus, String pResMsg, String pItemID, long pPrice, String pProductID) {
        log("trackPlatPayResultToServer(33)---ordrID:" + ordrID + ",orderStatus:" + pOrdrStatus + ",resMsg:" + pResMsg + ",platOrderID:" + pItemID + ",finishDate:" + pPrice + ",receipt:" + pProductID);
        HashMap<String, Object> param = new HashMap<>(8);
        param.put("ordrID", ordrID);
        param.put("ordrStatus", pOrdrStatus);
        param.put("resMsg", pResMsg);
        param.put("platOrderID", pItemID);
        param.put("finishDate", pPrice);
        param.put("receipt", pProductID);
        sendCallback("33", param);
    }

    /**
     * revenue is boxed to Double; adzCode and revenue are the entries sent under ID 68.
     */
    public void onAdValue(String adzCode, double revenue, HashMap<String, Object> gameParam) {
        log("adValueCallBack(68), adzCode:" + adzCode + " revenue:" + revenue + " gameParam:" + gameParam);
        HashMap<String, Object> param = new HashMap<>(4);
        param.put("adzCode", adzCode);
        param.put("revenue", revenue);
        sendCallback("68", param);
    }

    /**
     * level is stored under "adzType" and ecpm as a Double.
     */
    public void onAdEcpm(int level, double ecpm) {
        log("adECPMCallBack(69), adzType:" + level + " ecpm:" + ecpm);
        HashMap<String, Object> param = new HashMap<>(4);
        param.put("adzType", level);
        param.put("ecpm", ecpm);
        sendCallback("69", param);
    }

    public void onServerNoUiLoginTokenInvalid() {
        log("serverNoUiLoginTokenInvalidCallBack(4)");
        sendCallback("4", null);
    }

    /**
     * productId goes under "pProductID" and result under "iStatue"; receivers must read these
     * exact key spellings.
     */
    public void onGetSubscriptionResult(String productId, int result, String expiresDate) {
        log("getSubscriptionResultCallBack(29), pProductID:" + productId + ",iStatue:" + result + ",expiresDate:" + expiresDate);
        HashMap<String, Object> param = new HashMap<>(4);
        param.put("pProductID", productId);
        param.put("iStatue", result);
        param.put("expiresDate", expiresDate);
        sendCallback("29", param);
    }

    public void onExchangeCodeVerify(String code, String msg) {
        log("exchangeCodeVerifyCallback(53)---code:" + code + ",msg:" + msg);
        HashMap<String, Object> param = new HashMap<>(4);
        param.put("code", code);
        param.put("msg", msg);
        sendCallback("53", param);
    }

    public void onAfterShareApp(int platType) {
        log("afterShareApp(84)，platType：" + platType);
        HashMap<String, Object> param = new HashMap<>(2);
        param.put("platType", platType);
        sendCallback("84", param);
    }

    /**
     * Shares the code, status, result shape with ID 16 from onCancelAccount; only the ID tells
     * them apart.
     */
    public void onGetCancelAccountStatus(int code, int status, String result) {
        log("getCancelAccountStatusCallback(15)---code:" + code + ",status:" + status + ",result:" + result);
        HashMap<String, Object> param = new HashMap<>(4);
        param.put("code", code);
        param.put("status", status);
        param.put("result", result);
        sendCallback("15", param);
    }

    public void onCancelFileToWatchResult(int code) {
        log("cancelFileToWatchCancelResultCallBack(114)");
        HashMap<String, Object> param = new HashMap<>(2);
        param.put("code", code);
        sendCallback("114", param);
    }

    /**
     * code is boxed to Integer under "code" and sent as ID 83.
     */
    public void onOnlineParamLoadState(int code) {
        log("onlineParamLoadStateCallBack(83)，code：" + code);
        HashMap<String, Object> param = new HashMap<>(2);
        param.put("code", code);
        sendCallback("83", param);
    }

    /**
     * The restore list goes out as ID 26 unchanged.
     */
    public void onStartRestoreStatic(List<Map<String, String>> list) {
        log("startRestoreStaticCallback(26)");
        sendListCallback("26", list);
    }

    public void onSetWallpaperResult(boolean result) {
        log("setWallpaperForResult(95)---result:" + result);
        HashMap<String, Object> param = new HashMap<>(2);
        param.put("result", result);
        sendCallback("95", param);
    }

    public void onOfferWallAdsReward(String adsCode, int reward) {
        log("offerWallAdsRewardCallback(98)---adsCode:" + adsCode + ",reward:" + reward);
        HashMap<String, Object> param = new HashMap<>(4);
        param.put("adsCode", adsCode);
        param.put("reward", reward);
        sendCallback("98", param);
    }

    /**
     * "code" is always 1 here whatever value holds; only "value" varies between calls.
     */
    public void onUattCallBack(String value) {
        log("uattCallBack(106)");
        HashMap<String, Object> param = new HashMap<>(4);
        param.put("code", 1);
        param.put("value", value);
        sendCallback("106", param);
    }

    public void onRequestRecordAudioPermission(boolean success) {
        log("requestRecordAudioPermissionCallback(119), success:" + success);
        HashMap<String, Object> param = new HashMap<>(2);
        param.put("result", success);
        sendCallback("119", param);
    }

    /**
     * currentActivity lands under "moduleName" and startTime under "assetPath"; receivers see only
     * the key names.
     */
    public void onDownloadGoogleAssetSuccess(String currentActivity, String startTime) {
        log("downloadGoogleAssetSuccessCallBack(77)");
        HashMap<String, Object> param = new HashMap<>(4);
        param.put("moduleName", currentActivity);
        param.put("assetPath", startTime);
        sendCallback("77", param);
    }

    public void onRequestGameOverBigAds(int result) {
        log("requestGameOverBigAdsCallback(70),result:" + result);
        HashMap<String, Object> param = new HashMap<>(2);
        param.put("result", result);
        sendCallback("70", param);
    }

    public void onRedeemGetCode(String error, String msg) {
        log("redeemGetCodeCallback(56)---code:" + error + ",msg:" + msg);
        HashMap<String, Object> param = new HashMap<>(4);
        param.put("code", error);
        param.put("msg", msg);
        sendCallback("56", param);
    }

    /**
     * progress is boxed to Long, so receivers reading it as Integer would fail a cast.
     */
    public void onQuerySendFileToWatchProgress(long progress) {
        log("querySendFileToWatchProgress(113)");
        HashMap<String, Object> param = new HashMap<>(2);
        param.put("progress", progress);
        sendCallback("113", param);
    }

    /**
     * Certification results use IDs 20, 21 and 22, each with a single "result" entry.
     */
    public void onCheckCertificationed(int result) {
        log("checkCertificationedCallback(22)---result:" + result);
        HashMap<String, Object> param = new HashMap<>(2);
        param.put("result", result);
        sendCallback("22", param);
    }

    public void onServerNoUiLoginAccountExit() {
        log("serverNoUiLoginAccountExitCallBack(7)");
        sendCallback("7", null);
    }

    /**
     * Album and photo events use IDs 39, 40, 43 and 44; the QR code path uses 42 with the same
     * "path" key as this one.
     */
    public void onAlbumPhotoPath(String path) {
        log("图片相册和拍照获取成功的回调(43), path:" + path);
        HashMap<String, Object> param = new HashMap<>(2);
        param.put("path", path);
        sendCallback("43", param);
    }

    public void onBackKeyBoard() {
        log("backKeyBoard(102)");
        sendCallback("102", null);
    }

    public void onQrCodePath(String path) {
        log("获取二维码的回调(42), path:" + path);
        HashMap<String, Object> param = new HashMap<>(2);
        param.put("path", path);
        sendCallback("42", param);
    }

    public void onCertification(int result) {
        log("certificationCallback(21)---result:" + result);
        HashMap<String, Object> param = new HashMap<>(2);
        param.put("result", result);
        sendCallback("21", param);
    }

    public void onClosedOfferWallAdsPage(String adsCode) {
        log("closedOfferWallAdsPageCallback(97)---adsCode:" + adsCode);
        HashMap<String, Object> param = new HashMap<>(2);
        param.put("adsCode", adsCode);
        sendCallback("97", param);
    }

    public void onOnlineIsoCountryCode(String result) {
        log("OnlineIsoCountryCodeCallback(61)---result:" + result);
        HashMap<String, Object> param = new HashMap<>(2);
        param.put("result", result);
        sendCallback("61", param);
    }

    /**
     * Passes the caller's map object itself as params, not a copy. Changes made to it afterwards
     * by either side affect the same map, and null input becomes null params.
     */
    public void onSetGameAdsConfig(HashMap<String, Object> gameAdsConfig) {
        log(" setGameAdsConfig(72) gameAdsConfig " + gameAdsConfig);
        sendCallback("72", gameAdsConfig);
    }

    public void onAdsClick(int adzType) {
        log("onAdsClick(71)---adzType: " + adzType);
        HashMap<String, Object> param = new HashMap<>(2);
        param.put("adzType", adzType);
        sendCallback("71", param);
    }

    /**
     * type is boxed to Integer, and content travels under "serverCode".
     */
    public void onServerLoginResult(int type, String content) {
        log("serverLoginResultCallBack(1)---type:" + type + " serverCode:" + content);
        HashMap<String, Object> param = new HashMap<>(4);
        param.put("type", type);
        param.put("serverCode", content);
        sendCallback("1", param);
    }

    public void onServerNoUiLogin(String type, String serverCode) {
        log("serverNoUiLoginCallBack(2) -- state:" + type + " serverCode:" + serverCode);
        HashMap<String, Object> param = new HashMap<>(4);
        param.put("state", type);
        param.put("serverCode", serverCode);
        sendCallback("2", param);
    }

    /**
     * Sends an empty map, not null, unlike the other argument-free server login callbacks (IDs 4
     * to 8). Implementations see non-null, empty params here.
     */
    public void onServerLoginStateInvalid() {
        log("serverLoginStateInvalidCallBack(3)");
        HashMap<String, Object> param = new HashMap<>(2);
        sendCallback("3", param);
    }

    public void onServerLoginStateExit() {
        log("serverLoginStateExitCallBack(6)");
        sendCallback("6", null);
    }

    public void onServerLoginUserCenterClose() {
        log("serverLoginUserCenterCloseCallBack(8)");
        sendCallback("8", null);
    }

    public void onServerLoginUploadData(int code, String key) {
        log("serverLoginUploadDataCallBack(9)");
        HashMap<String, Object> param = new HashMap<>(4);
        param.put("code", code);
        param.put("key", key);
        sendCallback("9", param);
    }

    /**
     * The remap runs after the log line, so the log shows the original -1 while the callback
     * carries 0. For example, with appType C_GAME_APP, code -1 is sent as 0. With U3D_GAME_APP, -1
     * stays. Codes other than -1 pass through unchanged.
     */
    public void onLogin(int code, String userInfo) {
        log("loginCallback(11) 游戏登入回调, code:" + code + ",userInfo:" + userInfo);
        HashMap<String, Object> param = new HashMap<>(4);
        // Apps other than Unity games receive -1 as 0
        if (!AppType.U3D_GAME_APP.equals(appType) && code == -1) {
            code = 0;
        }
        param.put("code", code);
        param.put("userInfo", userInfo);
        sendCallback("11", param);
    }

    public void onRedeemOffCode(String code, String msg) {
        log("redeemOffCodeCallback(58)---code:" + code + ",msg:" + msg);
        HashMap<String, Object> param = new HashMap<>(4);
        param.put("code", code);
        param.put("msg", msg);
        sendCallback("58", param);
    }

    public void onCheckThirdSensitiveInfo(String result) {
        log("checkThirdSensitiveInfoCallback(60)---result:" + result);
        HashMap<String, Object> param = new HashMap<>(2);
        param.put("result", result);
        sendCallback("60", param);
    }

    public void onCancelAccount(int code, int status, String result) {
        log("cancelAccountCallback(16)---code:" + code + ",status:" + status + ",result:" + result);
        HashMap<String, Object> param = new HashMap<>(4);
        param.put("code", code);
        param.put("status", status);
        param.put("result", result);
        sendCallback("16", param);
    }

    public void onLocationByIp(String code, String msg) {
        log("locationByIpCallback(62)---code:" + code + ",msg:" + msg);
        HashMap<String, Object> param = new HashMap<>(4);
        param.put("code", code);
        param.put("msg", msg);
        sendCallback("62", param);
    }

    /**
     * Seven entries in a capacity-16 table (threshold 12) need no resize; lat and lng are boxed to
     * Double.
     */
    public void onLocation(int code, String country, String state, String city, String subLocality, double lat, double lng) {
        log("locationCallback(63), code:" + code + ",country:" + country + ",state:" + state + ",city:" + city + ",subLocality:" + subLocality + ",lat:" + lat + ",lng:" + lng);
        HashMap<String, Object> param = new HashMap<>(16);
        param.put("code", code);
        param.put("country", country);
        param.put("state", state);
        param.put("city", city);
        param.put("subLocality", subLocality);
        param.put("lat", lat);
        param.put("lng", lng);
        sendCallback("63", param);
    }

    /**
     * Callers pass no time, so actionTime is stamped here with System.currentTimeMillis() when
     * this method runs.
     */
    public void onInterstitialResult(int result) {
        log("插屏广告展示回调 showInterstitialResultCallback(64)---result:" + result);
        HashMap<String, Object> param = new HashMap<>(4);
        param.put("result", result);
        param.put("actionTime", System.currentTimeMillis());
        sendCallback("64", param);
    }

    /**
     * Sends an empty map rather than null under ID 65.
     */
    public void onInterstitialClose() {
        log("插屏广告关闭回调 showInterstitialCloseCallback(65)");
        HashMap<String, Object> param = new HashMap<>(2);
        sendCallback("65", param);
    }

    public void onSetRewardVideoButtonState(int status) {
        log("设置激励视频按钮状态(66), status:" + status);
        HashMap<String, Object> param = new HashMap<>(2);
        param.put("status", status);
        sendCallback("66", param);
    }

    /**
     * Both type and result are boxed to Integer under ID 39.
     */
    public void onAlbumPhotoType(int type, int result) {
        log("图片相册和拍照获取成功的回调(39), type:" + type + "result:" + result);
        HashMap<String, Object> param = new HashMap<>(4);
        param.put("type", type);
        param.put("result", result);
        sendCallback("39", param);
    }

    public void onCopy2SystemDcim(int status) {
        log("copy2SystemDCIMCallback(40)---status:" + status);
        HashMap<String, Object> param = new HashMap<>(2);
        param.put("status", status);
        sendCallback("40", param);
    }

    public void onAlbumPermission(boolean permission) {
        log("图片相册和拍照获取成功的回调(44), permission:" + permission);
        HashMap<String, Object> param = new HashMap<>(2);
        param.put("permission", permission);
        sendCallback("44", param);
    }

    /**
     * Rank list IDs 34 to 37 share the code, result shape; the second argument always lands under
     * "result" whatever its parameter is called.
     */
    public void onRanklistQueryRank(int code, String ranking) {
        log("ranklistQueryRankCallback(34), code:" + code + ",result:" + ranking);
        HashMap<String, Object> param = new HashMap<>(4);
        param.put("code", code);
        param.put("result", ranking);
        sendCallback("34", param);
    }

    public void onRanklistAddRankData(int code, String ranking) {
        log("ranklistAddRankDataCallback(35), code:" + code + ",result:" + ranking);
        HashMap<String, Object> param = new HashMap<>(4);
        param.put("code", code);
        param.put("result", ranking);
        sendCallback("35", param);
    }

    public void onRanklistQueryUserRankList(int code, String userRank) {
        log("ranklistQueryUserRankListCallback(36), code:" + code + ",result:" + userRank);
        HashMap<String, Object> param = new HashMap<>(4);
        param.put("code", code);
        param.put("result", userRank);
        sendCallback("36", param);
    }

    public void onRanklistQueryRankList(int code, String userRankList) {
        log("ranklistQueryRankListCallback(37), code:" + code + ",result:" + userRankList);
        HashMap<String, Object> param = new HashMap<>(4);
        param.put("code", code);
        param.put("result", userRankList);
        sendCallback("37", param);
    }

    /**
     * No payload: null params under ID 93.
     */
    public void onGameLogUploadSuccess() {
        log("gameLogUploadSusCallback(93)");
        sendCallback("93", null);
    }

    /**
     * startTime goes under "totalSize" and endTime under "downloadSize", both boxed to Long. For
     * example, (m, 5000, 1200) sends totalSize=5000 and downloadSize=1200 for module m.
     */
    public void onDownloadGoogleAssetSchedule(String currentActivity, long startTime, long endTime) {
        log("downloadGoogleAssetScheduleCallBack(76)");
        HashMap<String, Object> param = new HashMap<>(4);
        param.put("moduleName", currentActivity);
        param.put("totalSize", startTime);
        param.put("downloadSize", endTime);
        sendCallback("76", param);
    }
}

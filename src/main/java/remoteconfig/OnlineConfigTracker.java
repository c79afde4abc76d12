/*
 * Collects the outcomes of the online config load and passes them to analytics, to the game route
 * callback and to registered success listeners. Load start, success and failure events are sent
 * only when the isReportOnlineConfigSyncResult flag is set. OSS download events have their own
 * gate in EventReporter. notifyLoadState may run before the game is initialised: the code is held
 * in pendingLoadState and replayed by markInitialized. The listener list is changed under the
 * object lock, and notification iterates over a copy.
 */
package remoteconfig;

import core.ConfigReader;

import com.common.route.UserGameHelperRoute;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import analytics.EventReporter;
import analytics.EventTracker;

import codec.ByteDecoder;

import listener.ConfigSuccessListener;

public class OnlineConfigTracker {

    private boolean initialized = false;
    /**
     * -1 means no state has been held back. Each call to notifyLoadState before initialisation
     * overwrites it, so only the latest code is replayed.
     */
    private int pendingLoadState = -1;
    private List<ConfigSuccessListener> configListeners;
    /**
     * UUID of the latest config request, set by OnlineConfigRequester and sent as relation_id with
     * every OSS event; it is empty until the first request.
     */
    private String relationId = "";

    public void reportLoadFailure() {
        if (!isReportEnabled()) {
            return;
        }
        LogHelper.info("在线参数拉取失败，上报打点OnlineConfig2");
        HashMap<String, Object> analyticsParams = new HashMap<>();
        analyticsParams.put("result", "failed");
        EventTracker.track(ByteDecoder.decode(
                new byte[]{}
                , new byte[]{}
        ), analyticsParams, 1);
    }

    /**
     * 0 means failure, 1 success and 2 success with an update; these are the values the requester
     * passes. The route is called at once, or the code is held until markInitialized.
     */
    public void notifyLoadState(int statusCode) {
        if (initialized) {
            LogHelper.info("游戏已初始化，直接上报事件，code = " + statusCode);
            UserGameHelperRoute.getInstance().onlineParamLoadStateCallBack(statusCode);
        } else {
            LogHelper.info("游戏还未初始化，添加事件，code = " + statusCode);
            pendingLoadState = statusCode;
        }
        // Listeners fire only for non-zero codes, whether or not the game is initialised.
        if (configListeners != null && !configListeners.isEmpty() && statusCode != 0) {
            List<ConfigSuccessListener> listenersCopy;
            // The copy lets a listener add or remove listeners from inside onConfigSuccess without
            // breaking the iteration.
            synchronized (this) {
                listenersCopy = new ArrayList<>(configListeners);
            }
            for (Iterator<ConfigSuccessListener> it = listenersCopy.iterator(); it.hasNext(); ) {
                ConfigSuccessListener listener = it.next();
                listener.onConfigSuccess();
            }
        }
    }

    /**
     * count is the attempt number, starting at 1, and duration is the time spent on that attempt;
     * see downloadOssFiles.
     */
    public void reportOssEvent(boolean success, String url, String requestUUID, int tryCount, int costTime) {
        if (!EventReporter.getInstance().isEnabled("remotecfg")) {
            LogHelper.debug("OSS EVENT BLOCKED");
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("host", url);
        params.put("bizid", "remotecfg_oss");
        params.put("uuid", requestUUID);
        params.put("count", tryCount);
        params.put("relation_id", relationId);
        params.put("request_status", success ? "success" : "fail");
        params.put("_duration_ms", costTime);
        EventReporter.getInstance().report(params);
    }

    public void reportLoadStart() {
        if (!isReportEnabled()) {
            return;
        }
        HashMap<String, Object> startParams = new HashMap<>();
        startParams.put("name", "start");
        EventTracker.track(ByteDecoder.decode(
                new byte[]{}
                , new byte[]{}
        ), startParams, 1);
    }

    /**
     * Replays the held code through the same route callback that notifyLoadState uses once
     * initialised; listeners are not called again here.
     */
    public void markInitialized() {
        initialized = true;
        if (pendingLoadState != -1) {
            LogHelper.info("" + pendingLoadState);
            UserGameHelperRoute.getInstance().onlineParamLoadStateCallBack(pendingLoadState);
        }
    }

    public void reportLoadSuccess(int successCount) {
        if (!isReportEnabled()) {
            return;
        }
        LogHelper.info("在线参数拉取成功，上报打点OnlineConfig2");
        HashMap<String, Object> analyticsParams = new HashMap<>();
        analyticsParams.put("result", "success");
        analyticsParams.put("count", successCount);
        EventTracker.track(ByteDecoder.decode(
                new byte[]{}
                , new byte[]{}
        ), analyticsParams, 1);
    }

    /**
     * Null listeners are ignored; duplicates are not checked, so a listener added twice is
     * notified twice.
     */
    public synchronized void addConfigSuccessListener(ConfigSuccessListener listener) {
        if (listener == null) {
            return;
        }
        if (configListeners == null) {
            configListeners = new ArrayList<>(2);
        }
        configListeners.add(listener);
    }

    /**
     * Default is false, so load start, success and failure events are sent only when the flag is
     * set.
     */
    public boolean isReportEnabled() {
        return ConfigReader.getBoolean("isReportOnlineConfigSyncResult", false);
    }

    public synchronized void removeConfigSuccessListener(ConfigSuccessListener listener) {
        if (listener == null || configListeners == null) {
            return;
        }
        configListeners.remove(listener);
    }

    public void setRelationId(String id) {
        relationId = id;
    }
}

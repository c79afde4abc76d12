/*
 * Fetches the remote configuration and reports cached events back to the server, all through one
 * Volley queue built in the constructor. startSync wraps fetchOnlineConfig in a SyncTask. The task
 * worker runs requestOnlineConfig, which sends the encoded request parameters, blocks on a future
 * for the reply, and hands the decrypted text to ResponseParser. Event callbacks run without
 * blocking: sendCallback posts the request, removes the event from ConfigStore when the server
 * answers with code "0000", and otherwise calls scheduleRetry. scheduleRetry re-sends after 10
 * seconds until the stored retry count reaches 3. OnlineConfigTracker receives the load start,
 * success and failure outcomes and the request UUID that OSS events are linked to.
 */
package remoteconfig;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RequestQueueConfig;
import com.android.volley.Response;
import com.android.volley.ThreadPriorityEnum;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.common.common.HostConstants;
import com.google.gson.Gson;

import util.StringCipher;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import codec.ByteDecoder;

import trace.StartupTrace;

/**
 * 在线参数请求处理器
 */
public class OnlineConfigRequester {

    private final Context context;
    private final RequestQueue requestQueue;
    /**
     * Supplies the request parameters; resetSync clears it so the next sync rebuilds them from
     * scratch.
     */
    private RequestParamBuilder paramProvider;
    private final ResponseParser responseParser;
    /**
     * Created lazily by the first startSync and reused by every later startSync and resetSync;
     * resetSync does nothing while it is still null.
     */
    private SyncTask syncTask;
    /**
     * Path for the event-callback endpoint, decoded once when the class loads and appended to the
     * base URL by getFullUrl.
     */
    private static final String callbackPath = ByteDecoder.decode(
            new byte[]{}
            , new byte[]{}
    );
    /**
     * Path for the configuration request, decoded once when the class loads; the encoded query
     * string is appended to it in requestOnlineConfig.
     */
    private static final String requestPath = ByteDecoder.decode(
            new byte[]{}
            , new byte[]{}
    );
    private final ConfigStore configStore;
    private final OnlineConfigTracker tracker;

    public OnlineConfigRequester(Context context, ConfigStore configStore, OnlineConfigTracker configTracker) {
        this.context = context;
        this.configStore = configStore;
        this.tracker = configTracker;

        this.paramProvider = new RequestParamBuilder();
        // The parser gets a reference back to this requester, so it is built only after
        // configStore and tracker are assigned.
        this.responseParser = new ResponseParser(this, configStore, configTracker);

        // A pool size of one means sync, CDN and callback requests all share the same queue and
        // thread settings.
        RequestQueueConfig queueConfig = new RequestQueueConfig();
        queueConfig.setThreadPoolSize(1);
        this.requestQueue = Volley.newRequestQueue(context, queueConfig);
        this.requestQueue.setThreadPriority(ThreadPriorityEnum.SLIGHT_HIGH);
    }

    /**
     * Builds the parameter map from the cached params, serialises it with Gson, and sends both its
     * encoded form and its digest as query parameters of a POST.
     */
    private String requestOnlineConfig(RequestQueue requestQueue) throws Exception {
        RequestFuture<String> future = RequestFuture.newFuture();
        Map<String, Object> requestParams = paramProvider.build(context, configStore.getCachedParams());
        String json = new Gson().toJson(requestParams);
        LogHelper.debug("" + json);
        // The server receives the encoded JSON and also a digest of the plain JSON, which lets it
        // check the payload it decodes.
        String encodedData = StringCipher.encode(json);
        String sign = StringCipher.digest(json);
        // All parameters go in the query string, not the POST body; scVer is always "1.1".
        String url = String.format(Locale.ENGLISH, "?ENCODE_DATA=%s&sign=%s&scVer=%s", encodedData, sign, "1.1");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, getFullUrl(requestPath + url), future, future) {
            @Override
            public String getBizName() {
                return HostConstants.REMOTECFG.getBizName();
            }

            @Override
            public boolean useFrameworkEncryption() {
                return true;
            }
        };
        // The tracker stores this UUID as relation_id, so OSS download events reported later can
        // be matched to this config request.
        tracker.setRelationId(stringRequest.getRequestUUID());//设置在线参数请求的 RequestUUID
        stringRequest.setTag("OnlineConfigNewThread");
        stringRequest.setShouldCache(false);
        // A 5000 ms timeout with zero retries and a 0.0 multiplier means Volley makes one attempt
        // only; repeated attempts are left to SyncTask.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 0.0F));
        requestQueue.add(stringRequest);
        // Blocks the calling thread for up to 10 seconds, which is longer than the 5 second
        // request timeout. A timeout or a request error is thrown out of this method, and SyncTask
        // treats it as a failed run.
        String result = LogHelper.decryptResponse(future.get(10000, TimeUnit.MILLISECONDS));
        LogHelper.debug("" + result);
        return result;
    }

    private String getFullUrl(String curRequest) {
        String curBaseUrl = "https://api.example:8608" + curRequest;
        LogHelper.debug("getFullUrl  curBaseUrl:" + curBaseUrl);
        return curBaseUrl;
    }

    /**
     * Used as the SyncTask body: any exception from the request or from parsing becomes a failed
     * run of the task.
     */
    private SyncResult fetchOnlineConfig() throws Exception {
        return responseParser.parse(context, requestOnlineConfig(requestQueue));
    }

    /**
     * 上报缓存的事件，失败时重试
     */
    private void sendCallback(final String eventName, final String eventValue) {
        // A null value sends nothing, and the event stays wherever it is cached.
        if (eventValue != null) {
            String url = getFullUrl(callbackPath);
            String encodeData = StringCipher.encode(eventValue);
            // If the digest throws, sign stays null and the request still goes out with that value
            // in the query.
            String sign = null;
            try {
                sign = StringCipher.digest(eventValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
            url += String.format(Locale.ENGLISH, "?ENCODE_DATA=%s&sign=%s", encodeData, sign);
            LogHelper.debug("【callback】上报事件名称 = " + eventName + ""+eventValue+""+url);
            StringRequest request = new StringRequest(Request.Method.POST
                    , url
                    , new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    String decode = LogHelper.decryptResponse(response);
                    LogHelper.debug("【callback】json解密成功：" + decode);
                    // A null decryption result ends the handling: the event is neither removed nor
                    // retried.
                    if (decode != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(decode);
                            // Only code "0000" counts as delivered. Any other code, a missing
                            // "code" field or unparsable JSON leads to scheduleRetry.
                            if ("0000".equals(jsonObject.getString("code"))) {
                                configStore.removeEvent(eventName, true);
                                LogHelper.debug("【callback】" + eventName + " 上报成功，移除缓存。");
                            } else {
                                scheduleRetry(eventName, eventValue);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            scheduleRetry(eventName, eventValue);
                        }
                    }
                }
            }
                    , new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    scheduleRetry(eventName, eventValue);
                }
            }) {
                @Override
                public String getBizName() {
                    return HostConstants.REMOTECFG.getBizName();
                }

                @Override
                public boolean useFrameworkEncryption() {
                    return true;
                }
            };
            request.setTag("OnlineConfigNewCallbackThread");
            requestQueue.add(request);
        }
    }

    /**
     * Sends an event only the first time it is seen in this process. The "_RETRY_COUNT" marker is
     * put into the event map before sending, so a later call for the same name finds the marker
     * and only logs.
     */
    public void retryEvent(String eventName) {
        Map<String, String> eventMap = configStore.getEventMap();
        if (eventMap != null && eventMap.containsKey(eventName)) {
            if (util.DebugLog.isEnabled()) {
                LogHelper.debug("【callback】匹配到事件名称 = " + eventName);
            }
            String retryCountKey = eventName + "_RETRY_COUNT";
            if (eventMap.containsKey(retryCountKey)) {
                if (util.DebugLog.isEnabled()) {
                    LogHelper.debug("匹配到事件名称 = " + eventName + " 当前重试次数 = " + eventMap.get(retryCountKey));
                }
            } else {
                if (util.DebugLog.isEnabled()) {
                    LogHelper.debug("【callback】上报事件名称 = " + eventName);
                }
                eventMap.put(retryCountKey, "0");
                sendCallback(eventName, eventMap.get(eventName));
            }
        }
    }

    /**
     * Reads the stored count and, while it is below 3, stores count+1 and re-sends after 10
     * seconds. Traced from 0: failures store 1, 2 and 3, so the event is sent at most four times.
     * A failure seen at count 3 removes the event with false.
     */
    private void scheduleRetry(final String eventName, final String eventValue) {
        LogHelper.debug("【callback】" + eventName + " 10s 后重试上报。");
        int retryCount = configStore.getRetryCount(eventName);
        if (retryCount < 3) {
            configStore.setRetryCount(eventName, String.valueOf(++retryCount));
            // 10s后重试
            new Handler(Looper.getMainLooper()).postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            resendCallback(eventName, eventValue);
                        }
                    }, 10000);
        } else {
            configStore.removeEvent(eventName, false);
        }
    }

    private void resendCallback(final String eventName, final String eventValue) {
        sendCallback(eventName, eventValue);
    }

    /**
     * Restarts an existing task when it is idle, or even while it is running when reset is true,
     * and clears the parameter builder first. Returns false when no task exists yet or when the
     * task is running and reset is false.
     */
    public boolean resetSync(boolean reset) {
        LogHelper.debug("重置在线参数请求");
        if (syncTask != null && (!syncTask.isRunning() || reset)) {
            syncTask.reset();
            if (paramProvider != null) {
                paramProvider.clear();
            }
            syncTask.start();
            return true;
        }
        return false;
    }


    /**
     * Plain GET used by OssConfigManager. It skips framework encryption, has the same single 5
     * second attempt, and blocks the caller for up to 10 seconds on the future.
     */
    public String fetchCdnContent(String url) throws Exception {
        RequestFuture<String> future = RequestFuture.newFuture();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, future, future) {
            @Override
            public String getBizName() {
                return HostConstants.CDN.getBizName();
            }

            @Override
            public boolean useFrameworkEncryption() {
                return false;
            }
        };
        stringRequest.setTag("OnlineConfigNewThread");
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 0.0F));
        requestQueue.add(stringRequest);
        return future.get(10000, TimeUnit.MILLISECONDS);
    }

    /**
     * Every call marks the start trace, but only onSuccess ends it. The task and its callback are
     * set up once; later calls only call start again.
     */
    public void startSync() {
        StartupTrace.begin(StartupTrace.ONLINE_CONFIG);
        if (syncTask == null) {
            syncTask = new SyncTask(() -> fetchOnlineConfig());
            syncTask.setCallback(new SyncTask.InitCallback() {
                @Override
                public void onSuccess(SyncResult value) {
                    int runCount = syncTask.getRunCount();
                    LogHelper.debug("" + runCount + "");
                    tracker.reportLoadSuccess(runCount);
                    configStore.onSyncComplete();
                    // State 2 means the parsed result reported an update, 1 a success without an
                    // update. onFailure sends 0, which the tracker does not pass to success
                    // listeners.
                    tracker.notifyLoadState(value.updated ? 2 : 1);
                    StartupTrace.end(StartupTrace.ONLINE_CONFIG);
                }

                @Override
                public void onStart() {
                    LogHelper.debug("在线参数请求任务开始执行~");
                    tracker.reportLoadStart();
                }

                @Override
                public void onRetry(int retryCount) {
                    LogHelper.debug("同步失败，重试runCount:" + retryCount+""+ System.currentTimeMillis());
                }

                @Override
                public void onFailure() {
                    LogHelper.debug("同步失败，重复" + syncTask.getRunCount() + "");
                    tracker.notifyLoadState(0);
                    tracker.reportLoadFailure();
                }
            });
        }
        syncTask.start();
    }

    /**
     * Runs retryEvent for each cached event name, so events already marked with a retry count in
     * this process are skipped.
     */
    public void resendPendingEvents() {
        List<String> eventNames = configStore.getEventNames();
        if (eventNames != null) {
            for (String eventName : eventNames) {
                retryEvent(eventName);
            }
        }
    }
}

/*
 * Asks the payment server for the status of subscriptions, each identified by a purchase token and
 * a product id. querySubsStatus picks one of two request formats from ServerConfig.useV3. The v3
 * route posts a property map and the legacy route posts a QuerySubsRequest carrying device
 * details. Both routes derive the app id the same way, post to ApiConfig's base URL and give the
 * caller's callback a response parsed into a route-specific type.
 */
package com.common.ad.googlepay;

import network.ApiClient;

import network.ResponseCallback;

import device.ActivityStackHolder;

import android.os.Build;

import com.common.ad.googlepay.bean.QuerySubsResponseV3;
import com.common.common.AppType;
import com.common.common.FeatureFlags;
import com.common.pay.PayManagerCom;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.launcher.UnionIdUtils;

import group.GroupConfig;

import core.ApiConfig;

import core.LogUtil;

import server.ServerConfig;

public class SubsStatusQuery {

    /**
     * The flag is read on every call, so changing it switches the endpoint for later queries.
     */
    public static void querySubsStatus(List<QuerySubsRequest.QueryItem> queryItems, ResponseCallback callback) {
        if (ServerConfig.useV3) {
            querySubsStatusV3(queryItems, callback);
        } else {
            querySubsStatusLegacy(queryItems, callback);
        }
    }

    public static void querySubsStatusV3(List<QuerySubsRequest.QueryItem> queryItems, ResponseCallback callback) {
        Map<String, Object> properties = new HashMap<>();
        // SDK-type apps identify themselves by the app key read from the context, and all other
        // app types by the app id.
        if (AppType.SDK.equals(ActivityStackHolder.getAppType())) {
            properties.put("aid", UnionIdUtils.getAppKey(ActivityStackHolder.getContext()));
        } else {
            properties.put("aid", ActivityStackHolder.getAppId());
        }
        properties.put("pkg", ActivityStackHolder.getContext().getPackageName());
        properties.put("payChnl", PayManagerCom.getInstance().getPayChannel(""));
        properties.put("group", GroupConfig.getInstance().getGroup());

        // Each item becomes a two-key map, so an empty queryItems list still sends a request with
        // an empty subscribeList.
        List<Map> subscriptionList = new ArrayList<>();
        for (QuerySubsRequest.QueryItem item : queryItems) {
            Map<String, String> subscriptionMap = new HashMap<>();
            subscriptionMap.put("purchaseToken", item.getPurchaseToken());
            subscriptionMap.put("prodId", item.getSubscriptionId());
            subscriptionList.add(subscriptionMap);
        }
        properties.put("subscribeList", subscriptionList);

        LogUtil.debug("PayModule-PayManagerCom", "querySubsStatus params : " + properties);

        // The anonymous TypeToken subclass keeps the generic type at runtime so the body is parsed
        // as QuerySubsResponseV3.
        Type resType = new TypeToken<QuerySubsResponseV3>() {
        }.getType();
        ApiClient.post(properties, ApiConfig.getBaseUrl(), "/PayServer/api/v3/order/querySubscriptions", resType, callback);
    }

    public static void querySubsStatusLegacy(List<QuerySubsRequest.QueryItem> queryItems, ResponseCallback callback) {
        QuerySubsRequest request = new QuerySubsRequest();
        request.setPkg(ActivityStackHolder.getContext().getPackageName());
        // Unlike v3, the items are passed through unchanged rather than mapped to token and
        // product keys.
        request.setSpList(queryItems);
        if (AppType.SDK.equals(ActivityStackHolder.getAppType())) {
            request.setAppId(UnionIdUtils.getAppKey(ActivityStackHolder.getContext()));
        } else {
            request.setAppId(ActivityStackHolder.getAppId());
        }

        request.setGameId(ApiConfig.getGameId());
        request.setAppVer(ActivityStackHolder.getAppVersion(ActivityStackHolder.getContext()));
        request.setChnl(ActivityStackHolder.getChannel());
        request.setModel(ActivityStackHolder.getModel());
        // The OS version is sent as the API level number, for example "33".
        request.setOsVer(String.valueOf(Build.VERSION.SDK_INT));
        request.setDeviceId(ActivityStackHolder.getDeviceId(false));
        request.setInstVer(FeatureFlags.getInstallVersion(ActivityStackHolder.getContext()));

        // Callers must expect this type or the v3 type depending on ServerConfig.useV3.
        Type resType = new TypeToken<QuerySubsResponse>() {
        }.getType();
        ApiClient.post(request, ApiConfig.getBaseUrl(), "/PayServer/publish/querySubStatus.do", resType, callback);
    }
}

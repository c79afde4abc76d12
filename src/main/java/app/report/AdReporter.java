/*
 * Singleton that turns ad lifecycle points into EventReporter events, one event name each, all
 * built on a shared map of placement id, request id and extra info.
 */
package app.report;

import java.util.HashMap;

import app.launcher.EventReporter;

/**
 * Ad analytics: one event per ad request result, show and click.
 */
public class AdReporter {
    private static final AdReporter instance = new AdReporter();

    public static AdReporter getInstance() {
        return instance;
    }

    /**
     * A fresh map per event; all three keys are present, with null values where the caller has
     * none.
     */
    private HashMap<String, Object> params(String placementId, String requestId, String extraInfo) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("placementId", placementId);
        params.put("requestId", requestId);
        params.put("extraInfo", extraInfo);
        return params;
    }

    public void reportRequestAdScucess(String placementId, String extraInfo) {
        // Request results carry a null requestId.
        EventReporter.reportEvent("ad_request_success", params(placementId, null, extraInfo));
    }

    public void reportRequestAdError(String placementId, int errorCode, String errorMsg, String extraInfo) {
        HashMap<String, Object> params = params(placementId, null, extraInfo);
        // Error events add the code and the message to the common keys.
        params.put("errorCode", errorCode);
        params.put("errorMsg", errorMsg);
        EventReporter.reportEvent("ad_request_error", params);
    }

    public void reportShowAd(String placementId, String requestId, String extraInfo) {
        EventReporter.reportEvent("ad_show", params(placementId, requestId, extraInfo));
    }

    public void reportClickAd(String placementId, String requestId, String extraInfo) {
        EventReporter.reportEvent("ad_click", params(placementId, requestId, extraInfo));
    }
}

/*
 * Adapts the Maticoo interstitial SDK to server-to-server bidding, where the SDK works through
 * static calls keyed by placement id. preLoadBid starts SDK init if needed; otherwise it fetches a
 * bidding token for the configured placement with a timestamp and builds the BidRequest.
 * onBidResult keeps the result and stores its bid id as requestId. startRequestAd registers
 * mInterstitialAdListener for the placement and loads with that id, and startShowAd shows the
 * placement once it reports ready. placementId and requestId are the state these steps share, so
 * they work only in that order.
 */
package com.jh.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.maticoo.sdk.ad.interstitial.InterstitialAd;
import com.maticoo.sdk.ad.interstitial.InterstitialAdListener;
import com.maticoo.sdk.core.MaticooAds;
import com.zmaticoo.sdk.base.common.MaticooIds;
import com.zmaticoo.sdk.flow.model.ComponentError;

import java.util.Map;

import bidding.BidRequest;
import bidding.BidResult;
import callback.AdStatsCallback2;
import config.AdPlatConfig2;
import config.AdzConfig;
import logging.LogUtil;
import mediation.InterstitialAdapterBase;
import mediation.ZMaticooSdkManager;

public class ZMaticooS2SInterstitialAdapter extends InterstitialAdapterBase {

    public final static int ADPLAT_S2S_ID = 256;
    /**
     * Bid id from onBidResult; startRequestAd will not load while it is empty, and loadInter
     * passes it to the SDK.
     */
    private String requestId;
    private BidResult resultBidder;

    /**
     * Starts empty and is set only in preLoadBid after the SDK is initialised; every static SDK
     * call in this class is keyed by it.
     */
    private String placementId = "";
    /**
     * Set by the first display failure and never cleared in this class, so one adapter instance
     * reports at most one show error and its close.
     */
    private boolean isReportShowError = false;
    private static final String TAG = "------ZMaticoo S2S Interstitial ";

    public ZMaticooS2SInterstitialAdapter(Context ctx, AdPlatConfig2 pnAdConfig2, AdzConfig pnAdzConfig,
                                          AdStatsCallback2 pnCallbackListener) {
        super(ctx, pnAdConfig2, pnAdzConfig, pnCallbackListener);

    }


    private void log(String msg) {
        String prefix = adPlatConfig.platId + TAG;
        LogUtil.LogDByDebug(prefix + msg);
    }


    @Override
    public boolean isLoaded() {
        // Readiness is asked of the SDK for the stored placement; the adapter keeps no ad object
        // of its own.
        return InterstitialAd.isReady(placementId);
    }

    @Override
    public void onBidResult(BidResult resultBidder) {
        log(" onBidResult");
        this.resultBidder = resultBidder;
        this.requestId = resultBidder.getBidId();
        notifyBidPrice(resultBidder.getPrice());

    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        InterstitialAd.destroy(placementId);
        // The listener is detached from the SDK after destroy; loadInter registers it again.
        InterstitialAd.setAdListener(placementId, null);
    }

    @Override
    public BidRequest preLoadBid() {
        log(" preLoadBid:" + adPlatConfig.adIdVals);
        String[] vals = adPlatConfig.adIdVals.split(",");
        if (vals.length < 2) {
            // 参数配置错误
            return null;
        }

        // While the SDK is not initialised, this call only starts init with the app id and returns
        // no request, so bidding waits for a later call.
        if (!ZMaticooSdkManager.getInstance().isInit()) {
            ZMaticooSdkManager.getInstance().initSDK(ctx, vals[0], null);
            return null;
        }
        placementId = vals[1];
        // The same timestamp goes into the token and into the request, so both describe the same
        // moment.
        long timestamp = System.currentTimeMillis();
        String token = MaticooAds.getBiddingToken(placementId, timestamp);

        BidRequest bidRequest = new BidRequest()
                .setAppId(vals[0])
                .setPlacementId(placementId)
                .setPlatId("163")
                .setAdzTag(adPlatConfig.platId + "")
                .setToken(token)
                .setTimestamp(timestamp)
                .setzKey(adzConfig.adzCode)
                .setAdzType(adzConfig.adzType);

        // The floor price is included unless the custom parameter is exactly "0"; a missing
        // parameter leaves it on.
        boolean s2s_return_floor_price = TextUtils.equals(adzConfig.customParams.get("s2s_return_floor_price"), "0") ? false : true;

        if (s2s_return_floor_price) {
            bidRequest.setS2s_return_floor_price(s2s_return_floor_price);
            bidRequest.setBidFloor(getConfigAdPrice());
            bidRequest.setBidFloorCur("USD");
        }
        return bidRequest;
    }

    @Override
    public void receiveBidResult(boolean isWin, double outerWaterFall, String sdkName, Map<String, Object> extra) {
        super.receiveBidResult(isWin, outerWaterFall, sdkName, extra);
        // Without a bid result there are no notice URLs to pass on.
        if (resultBidder == null) {
            return;
        }

        notifyDisplayWinner(isWin, resultBidder.getNurl(), resultBidder.getLurl(), outerWaterFall, sdkName);
    }

    @Override
    public boolean startRequestAd() {
        // requestId is set only once a bid result has arrived, so this refuses to load a placement
        // that has no bid.
        if (ctx != null && !((Activity) ctx).isFinishing() && !TextUtils.isEmpty(requestId)) {
            log("startRequestAd ");
            loadInter();
            return true;
        }
        return false;
    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isLoaded()) {
                        InterstitialAd.showAd(placementId);
                    }
                }
            });
        }
    }

    private void loadInter() {
        // The listener is registered again before each load because onFinishClearCache removes it.
        InterstitialAd.setAdListener(placementId, mInterstitialAdListener);
        InterstitialAd.loadAd(placementId, requestId);
    }


    private InterstitialAdListener mInterstitialAdListener = new InterstitialAdListener() {
        @Override
        public void onAdLoadSuccess(MaticooIds ids) {
            log("onAdLoadSuccess ");
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdLoadFailed(MaticooIds ids, ComponentError error) {
            String errMsg = "";
            if (error != null) {
                errMsg = "errcode: " + error.getErrorCode() + " errMsg: " + error.getMessage();
            }
            log("onAdLoadFailed " + errMsg);
            // A null error is reported with code -999 and an empty message.
            notifyRequestAdFail(error == null ? -999 : error.getErrorCode(), error == null ? "" : error.getMessage());
        }

        @Override
        public void onAdDisplayed(MaticooIds ids) {
            log("onAdDisplayed ");
            notifyShowAd();
        }

        @Override
        public void onAdClicked(MaticooIds ids) {
            log("onAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onAdClosed(MaticooIds ids) {
            log("onAdClosed ");
            notifyCloseAd();
        }

        @Override
        public void onAdDisplayFailed(MaticooIds ids, ComponentError error) {
            String errMsg = "";
            if (error != null) {
                errMsg = "errcode: " + error.getErrorCode() + " errMsg: " + error.getMessage();
            }
            log("onAdDisplayFailed " + errMsg);

            // Only the first display failure is forwarded, and it is paired with a close
            // notification so the mediation layer treats the show as ended.
            if (isReportShowError) {
                return;
            }
            isReportShowError = true;
            notifyShowAdError(error == null ? -999 : error.getErrorCode(), error == null ? "" : error.getMessage());
            notifyCloseAd();
        }
    };

}

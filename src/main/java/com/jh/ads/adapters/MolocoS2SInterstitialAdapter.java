/*
 * Adapts the Moloco interstitial SDK to server-to-server bidding, where a separate bidding service
 * decides the auction and returns a payload that the SDK loads. preLoadBid makes sure the SDK is
 * initialised, fetches a bid token with a bounded wait and builds the BidRequest. onBidResult
 * keeps the returned result and payload. startRequestAd creates an interstitial and loads that
 * payload through interstitialAdListener, and startShowAd shows it through showListener.
 * receiveBidResult fills in the win and loss notice URLs from the stored result, and showListener
 * reports the billing URL once the ad is shown; each step reads fields set by the one before it.
 */
package com.jh.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.moloco.sdk.publisher.AdLoad;
import com.moloco.sdk.publisher.InterstitialAd;
import com.moloco.sdk.publisher.InterstitialAdShowListener;
import com.moloco.sdk.publisher.MediationInfo;
import com.moloco.sdk.publisher.Moloco;
import com.moloco.sdk.publisher.MolocoAd;
import com.moloco.sdk.publisher.MolocoAdError;
import com.moloco.sdk.publisher.MolocoBidTokenListener;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import bidding.BidRequest;
import bidding.BidResult;
import callback.AdStatsCallback2;
import config.AdPlatConfig2;
import config.AdzConfig;
import kotlin.Unit;
import logging.LogUtil;
import mediation.InterstitialAdapterBase;
import mediation.MolocoSdkManager;
import network.BeaconUtil;
import threading.ThreadUtil;
import app.launcher.StringUtil;

/**
 * 服务端广告
 * 只接入了插屏
 */
public class MolocoS2SInterstitialAdapter extends InterstitialAdapterBase {

    public final static int ADPLAT_S2S_ID = 415;
    /**
     * Created in the callback of startRequestAd and destroyed in onFinishClearCache; null means
     * nothing has been created yet.
     */
    private InterstitialAd interstitialAd;
    private String token;
    /**
     * Assigned on every preLoadBid call, before the init check, and reused by startRequestAd when
     * it creates the interstitial.
     */
    private MediationInfo mediationInfo;
    private BidResult resultBidder;
    /**
     * Bid payload from onBidResult; startRequestAd will not start while it is empty.
     */
    private String mPayload;

    public MolocoS2SInterstitialAdapter(Context ctx, AdPlatConfig2 pnAdConfig2, AdzConfig pnAdzConfig,
                                        AdStatsCallback2 pnCallbackListener) {
        super(ctx, pnAdConfig2, pnAdzConfig, pnCallbackListener);

    }

    private void log(String msg) {
        String prefix = adPlatConfig.platId + "------Moloco S2S Inter ";
        LogUtil.LogDByDebug(prefix + msg);
    }

    @Override
    public boolean isLoaded() {
        if (interstitialAd!=null){
            log("isLoaded "+interstitialAd.isLoaded());
        }
        // Needs both a created ad object and the SDK's own loaded flag; creating the ad is not
        // enough.
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    @Override
    public void onBidResult(BidResult resultBidder) {
        log(" onBidResult");
        this.resultBidder = resultBidder;
        // The result and payload are kept for startRequestAd and for the notice and billing URLs
        // used later, while the price goes to the base class at once.
        mPayload = resultBidder.getPayLoad();
        notifyBidPrice(resultBidder.getPrice());
        log(" onBidResult mPayload "+mPayload);
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // Both listener fields are set to null and the ad is destroyed, so the instance keeps no
        // references to SDK callbacks.
        interstitialAdListener=null;
        showListener=null;
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    @Override
    public BidRequest preLoadBid() {
        log(" preLoadBid");
        String[] vals = adPlatConfig.adIdVals.split(",");
        if (vals.length < 2) {
            // 参数配置错误
            log("参数配置错误 ");
            return null;
        }
        String appId = vals[0];
        String placementId = vals[1];
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(placementId)) {
            return null;
        }

        // A new MediationInfo is made on each call. If the SDK is not yet initialised, it is
        // handed to the SDK manager, init is started and this round yields no bid request, so
        // bidding can only begin on a later call.
        mediationInfo = new MediationInfo("Adv");
        if (!MolocoSdkManager.getInstance().isInit()) {
            MolocoSdkManager.getInstance().setMediationInfo(mediationInfo);
            MolocoSdkManager.getInstance().initSDK(ctx, appId, null);
            return null;
        }
        // The token arrives through a callback, so a one-count latch lets this method block until
        // the token is delivered or the wait runs out.
        CountDownLatch latch = new CountDownLatch(1);
        log("Moloco getBidToken");
        // Cleared first so that a token from an earlier call cannot be sent with this request.
        token = null;
        Moloco.getBidToken(mediationInfo, ctx, new MolocoBidTokenListener() {
            @Override
            public void onBidTokenResult(@NonNull String s, @Nullable MolocoAdError.ErrorType errorType) {
                if (errorType != null) {
                    log("onBidTokenResult errorCode " + errorType.getErrorCode() + " msg " + errorType.getDescription());
                }
                // Only an error-free result stores the token and releases the latch; on error the
                // wait runs to its limit.
                if (errorType == null && latch != null) {
                    token = s;
                    latch.countDown();
                }
            }
        });
        try {
            // 设置超时时间
            log("latch await");
            // The wait comes from the moloco_token_wait_time custom parameter, with 150 ms as the
            // fallback passed to StringUtil.toInt.
            int waitTime = StringUtil.toInt(adzConfig.customParams.get("moloco_token_wait_time"), 150);
            latch.await(waitTime, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            log("latch await exception "+e.toString());
            // Restores the interrupt flag so callers can still see the interruption, and gives up
            // on this bid.
            Thread.currentThread().interrupt();
            return null;
        }
        // A timed-out or failed token fetch leaves token empty, and then no bid request is built.
        if (TextUtils.isEmpty(token)) {
            return null;
        }
        log("Moloco getBidToken success ");
        BidRequest bidRequest = new BidRequest()
                .setAppId(appId)
                .setPlacementId(placementId)
                .setIdVal(adPlatConfig.adIdVals)
                .setPlatId(StringUtil.valueOf(168))
                .setAdzTag(StringUtil.valueOf(adPlatConfig.platId))
                .setInstl(1)
                .setToken(token)
                .setzKey(adzConfig.adzCode)
                .setAdzType(adzConfig.adzType);

        // The floor price is sent unless the custom parameter is exactly "0", so a missing
        // parameter leaves it on; the floor is the configured ad price in USD.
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
        log(" receiveBidResult "+isWin+" price "+outerWaterFall);
        super.receiveBidResult(isWin, outerWaterFall, sdkName, extra);
        // Without a stored bid result there are no notice URLs, so only the base handling runs.
        if (resultBidder == null) {
            return;
        }

        String nurl = resultBidder.getNurl();
        String lurl = resultBidder.getLurl();

        // The auction macro in the win URL is replaced with the outer price times 1000 after
        // formatting by StringUtil; for example 1.25 becomes 1250 before it is formatted.
        if (!TextUtils.isEmpty(nurl) && nurl.contains("${AUCTION_MINIMUM_BID_TO_WIN}")) {
            double price = outerWaterFall * 1000;
            String cpmStr = StringUtil.formatValue(price, "");
            nurl = nurl.replace("${AUCTION_MINIMUM_BID_TO_WIN}", cpmStr);
        }

        notifyDisplayWinner(isWin, nurl, lurl, outerWaterFall, sdkName);
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        String[] vals = adPlatConfig.adIdVals.split(",");
        if (vals.length < 2) {
            // 参数配置错误
            log("参数配置错误 ");
            return false;
        }
        String appId = vals[0];
        String placementId = vals[1];

        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(placementId)
                && ctx != null && !((Activity) ctx).isFinishing()) {
            // An empty payload means no bid was won, so nothing is created.
            if (TextUtils.isEmpty(mPayload)) {
                return false;
            }
            // The interstitial is created asynchronously; on success it is stored on the adapter
            // and the bid payload is loaded into it, with the outcome arriving through
            // interstitialAdListener. The lambda returns Unit because the SDK callback is a Kotlin
            // function type.
            Moloco.createInterstitial(mediationInfo, placementId, null, (interstitialAd, adCreateError) -> {
                if (interstitialAd == null) {
                    log("createInterstitial null");
                    // adCreateError is read only on the branch where no ad came back.
                    notifyRequestAdFail(adCreateError.getErrorCode(), adCreateError.getDescription());
                } else {
                    MolocoS2SInterstitialAdapter.this.interstitialAd = interstitialAd;
                    MolocoS2SInterstitialAdapter.this.interstitialAd.load(mPayload, interstitialAdListener);
                }
                return Unit.INSTANCE;
            });
            // True only means creation was requested; success or failure arrives later through
            // callbacks.
            return true;
        }

        return false;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Readiness is checked on the UI thread right before showing, not at the
                    // moment the call is posted.
                    if (isLoaded()) {
                        if (interstitialAd != null) {
                            interstitialAd.show(showListener);
                        }
                    }
                }
            });
        }
    }

    public AdLoad.Listener interstitialAdListener = new AdLoad.Listener() {
        @Override
        public void onAdLoadFailed(@NonNull MolocoAdError molocoAdError) {
            // This method is called when an ad fails to load.
            log("onLoadFailed: " + molocoAdError.getErrorType().getErrorCode() + " " + molocoAdError.getDescription());
            notifyRequestAdFail(molocoAdError.getErrorType().getErrorCode(), molocoAdError.getDescription());
        }

        @Override
        public void onAdLoadSuccess(@NonNull MolocoAd molocoAd) {
            // This method is called when an ad is loaded.
            log("onLoadSuccessed");
            // No price is passed here, because the price was already reported in onBidResult.
            notifyRequestAdSuccess();
        }
    };
    public InterstitialAdShowListener showListener = new InterstitialAdShowListener() {

        @Override
        public void onAdClicked(@NonNull MolocoAd molocoAd) {
            // This method is called when an ad is clicked.
            log("onInterstitialAdClicked");
            notifyClickAd();
        }

        @Override
        public void onAdHidden(@NonNull MolocoAd molocoAd) {
            // This method is called after an ad is hidden.
            log("onInterstitialAdClose");
            notifyCloseAd();
        }

        @Override
        public void onAdShowFailed(@NonNull MolocoAdError molocoAdError) {
            // This method is called when an ad fails to show.
            log("onAdShowFailed");
            notifyShowAdError(molocoAdError.getErrorType().getErrorCode(), molocoAdError.getDescription());
        }

        @Override
        public void onAdShowSuccess(@NonNull MolocoAd molocoAd) {
            // This method is called when an ad is shown.
            log("onInterstitialAdShow");
            notifyShowAd();

            // 上报竞价成功
            if (resultBidder != null && !TextUtils.isEmpty(resultBidder.getBurl())) {
                ThreadUtil.runOnThreadPool(new Runnable() {
                    public void run() {
                        String burl = resultBidder.getBurl();
                        if (!TextUtils.isEmpty(burl)) {
                            BeaconUtil.report(burl, 1000);
                        }
                    }
                });
            }
        }
    };


}

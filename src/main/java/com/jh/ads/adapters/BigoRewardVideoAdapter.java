/*
 * Adapts the Bigo reward-video SDK to the mediation base class, for both plain waterfall loading
 * and client-side bidding. startRequestAd reads the app and slot ids from the comma-separated
 * config and initialises the SDK. Only inside the init success callback does it build a loader
 * wired to loadListener. loadListener stores the loaded ad, attaches an interaction listener that
 * forwards click, close, impression, error and reward events, and reports success, with a price
 * when bidding. receiveBidResult later tells the stored ad's bid whether it won or lost, and
 * onFinishClearCache destroys the ad and clears the shared field.
 */
package com.jh.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Map;

import callback.AdStatsCallback;
import config.AdPlatConfig;
import config.AdzConfig;
import logging.LogUtil;
import mediation.BigoSdkManager;
import mediation.RewardVideoAdapterBase;
import sg.bigo.ads.api.AdBid;
import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.RewardAdInteractionListener;
import sg.bigo.ads.api.RewardVideoAd;
import sg.bigo.ads.api.RewardVideoAdLoader;
import sg.bigo.ads.api.RewardVideoAdRequest;

public class BigoRewardVideoAdapter extends RewardVideoAdapterBase {

    public final static int ADPLAT_ID = 154;
    public final static int ADPLAT_C2S_ID = 224;
    /**
     * Set only by loadListener.onAdLoaded and cleared by onFinishClearCache; isLoaded, startShowAd
     * and receiveBidResult all read it and treat null as nothing loaded.
     */
    private RewardVideoAd mRewardVideoAd;

    public BigoRewardVideoAdapter(Context context, AdPlatConfig adPlatConfig, AdzConfig adzConfig, AdStatsCallback pnCallbackListener) {
        super(context, adPlatConfig, adzConfig, pnCallbackListener);
    }

    /**
     * Builds the log prefix from the platform id and switches the label to C2S in bidding mode, so
     * both modes can be told apart in debug output.
     */
    private void log(String msg) {
        String prefix = adPlatConfig.platId + "------Bigo Video ";
        if (isBidding()) {
            prefix = adPlatConfig.platId + "------Bigo C2S Video ";
        }
        LogUtil.LogDByDebug(prefix + msg);
    }

    @Override
    public boolean isLoaded() {
        // An ad kept past its expiry counts as not loaded, so the mediation layer will not try to
        // show a stale ad.
        return mRewardVideoAd != null && !mRewardVideoAd.isExpired();
    }

    @Override
    public void onFinishClearCache() {
        if (mRewardVideoAd != null) {
            mRewardVideoAd.destroy();
            mRewardVideoAd = null;
        }
    }

    @Override
    public void requestTimeOut() {
        // Ends the request through the base class; loadListener separately checks isTimeOut and
        // drops callbacks that arrive once it is set.
        log(" requestTimeOut");
        finish();
    }

    @Override
    public void receiveBidResult(boolean isWin, double outerWaterFall, String sdkName, Map<String, Object> extra) {
        // Base handling runs first; the SDK notification below applies only in bidding mode and
        // only when a loaded ad still carries a bid.
        super.receiveBidResult(isWin, outerWaterFall, sdkName, extra);
        if (isBidding()) {//c2s
            if (mRewardVideoAd != null && mRewardVideoAd.getBid() != null) {
                AdBid bid = mRewardVideoAd.getBid();
                if (isWin) {
                    bid.notifyWin(0, "");
                } else {
                    // The loss is sent with the outer price scaled by 1000, the inverse of the
                    // division in onAdLoaded; for example an outer waterfall of 2.5 is reported as
                    // 2500.
                    bid.notifyLoss(outerWaterFall * 1000, "", 101);
                }
            }
        }
    }

    @Override
    public boolean startRequestAd() {
        log(" startRequestAd 广告开始");

        // adIdVals is expected as appId,slotId; with fewer than two comma-separated parts the
        // request is refused before any SDK work.
        String[] vals = adPlatConfig.adIdVals.split(",");
        if (vals.length < 2) {
            // 参数配置错误
            return false;
        }
        String appId = vals[0];
        String mPid = vals[1];
        log("pid : " + mPid);

        if (TextUtils.isEmpty(appId) || mPid == null) {
            return false;
        }

        // The cast assumes the context is an Activity; a finishing Activity gets no request.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // Init runs on every request, and loading starts only in its success callback. True means
        // the request was started, and the outcome arrives through loadListener or as an init
        // failure.
        BigoSdkManager.getInstance().initSDK(ctx, appId, new SdkInit.InitCallback() {
            @Override
            public void onInitSucceed(Object o) {
                RewardVideoAdRequest rewardedRequest = new RewardVideoAdRequest.Builder()
                        .withSlotId(mPid)
                        .build();
                RewardVideoAdLoader rewardVideoAdLoader = new RewardVideoAdLoader.Builder()
                        .withAdLoadListener(loadListener)
                        .build();

                rewardVideoAdLoader.loadAd(rewardedRequest);
            }

            @Override
            public void onInitFail(Object error) {
                // Init failure is reported as a request failure with code -999, because no load
                // was ever started.
                notifyRequestAdFail(-999, "init fail");
            }
        });
        // True only means the request was started; success or failure arrives later through
        // callbacks.
        return true;
    }

    @Override
    public void startShowAd() {

        log(" startShowAd");
        // The show is posted to the UI thread, and expiry is checked again inside the Runnable
        // because the ad may expire between posting and running.
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mRewardVideoAd != null && !mRewardVideoAd.isExpired()) {
                        mRewardVideoAd.show((Activity) ctx);
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    public AdLoadListener<RewardVideoAd> loadListener = new AdLoadListener<RewardVideoAd>() {
        @Override
        public void onError(@NonNull AdError adError) {
            // This method is called when an ad fails to load.
            log("onError : " + adError.getMessage());
            // After a timeout the failure is dropped, so the base class never receives a second
            // outcome for the same request.
            if (isTimeOut) {
                return;
            }
            if (ctx != null && !((Activity) ctx).isFinishing()) {
                notifyRequestAdFail(adError.getCode(), adError.getMessage());
            }
        }

        @Override
        public void onAdLoaded(@NonNull RewardVideoAd ad) {
            // This method is called when an ad is loaded.
            if (isTimeOut) {
                return;
            }

            if (ctx != null && !((Activity) ctx).isFinishing()) {
                if (ad == null) {
                    notifyRequestAdFail(-999, "RewardVideoAd null");
                    return;
                }

                // The ad is stored before the listener is attached and before success is reported,
                // so isLoaded and startShowAd already see it when the mediation layer hears of the
                // load.
                mRewardVideoAd = ad;

                String creativeId = ad.getCreativeId();
                log("creativeId:" + creativeId);

                setCreativeId(creativeId);

                mRewardVideoAd.setAdInteractionListener(new RewardAdInteractionListener() {

                    @Override
                    public void onAdClicked() {
                        // This method is called when an ad is clicked.
                        log("onAdClicked");
                        notifyClickAd();
                    }

                    @Override
                    public void onAdClosed() {
                        // This method is called when an ad is closed.
                        log("onAdClosed");
                        notifyCloseVideoAd();
                    }

                    @Override
                    public void onAdError(@NonNull AdError adError) {
                        // This method is called when an ad has errored during the display process.
                        log("onAdError : " + adError.getMessage());
                        notifyShowAdError(adError.getCode(), adError.getMessage());
                    }

                    @Override
                    public void onAdImpression() {
                        // This method is called when an ad is shown.
                        log("onAdImpression");
                        notifyVideoStarted();
                    }

                    @Override
                    public void onAdOpened() {
                        // This method is called when an ad is opened.
                        log("onAdOpened");
                    }

                    @Override
                    public void onAdRewarded() {
                        log("onAdRewarded");
                        // Completion is reported before the reward, and the reward is passed an
                        // empty label.
                        notifyVideoCompleted();
                        notifyVideoRewarded("");
                    }
                });

                // In bidding mode a load counts as success only when the bid carries a positive
                // price. That price is divided by 1000 before being passed on, so 3000 becomes 3.
                // A missing or zero price is reported as a failure, even though the ad stays
                // stored.
                if (isBidding()) {//c2s物料
                    if (mRewardVideoAd.getBid() != null && mRewardVideoAd.getBid().getPrice() > 0) {
                        double outerWaterFall = (mRewardVideoAd.getBid().getPrice() / 1000);
                        notifyRequestAdSuccess(outerWaterFall);
                    } else {
                        notifyRequestAdFail(-999, "bidding price null");
                    }
                } else {
                    notifyRequestAdSuccess();
                }
            }
        }
    };
}

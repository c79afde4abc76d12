/*
 * Adapts the ZMaticoo rewarded video SDK, which is driven through static `RewardedVideoAd` calls
 * keyed by a placement id, to `RewardVideoAdapterBase`. `startRequestAd` stores that id and
 * initialises the SDK. Only after init succeeds does `loadVideo` attach the listener and start
 * loading. The listener maps SDK events to the base class's notify calls. It reports a show
 * failure once per load and delays the close report by 150 ms.
 */
package com.jh.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.maticoo.sdk.ad.video.RewardedVideoAd;
import com.maticoo.sdk.ad.video.RewardedVideoListener;
import com.zmaticoo.sdk.base.common.MaticooIds;
import com.zmaticoo.sdk.flow.model.ComponentError;

import logging.LogUtil;
import core.RewardVideoAdapterBase;
import core.ZMaticooSdkManager;
import config.AdPlatConfig;
import config.AdzConfig;
import callback.AdStatsCallback;

public class ZMaticooVideoAdapter extends RewardVideoAdapterBase {
    public static final int ADPLAT_ID = 258;//平台id

    public ZMaticooVideoAdapter(Context ctx, AdPlatConfig platConfig, AdzConfig adzConfig,
                                AdStatsCallback adapterStrategyController) {
        super(ctx, platConfig, adzConfig, adapterStrategyController);
    }

    /**
     * The placement id used as the key for every static `RewardedVideoAd` call; it is null until
     * `startRequestAd` parses the config.
     */
    private String mPid;
    /**
     * Limits show-error reports to one per load; `loadVideo` resets it.
     */
    private boolean isReportShowError = false;
    private static final String TAG = "------ZMaticoo Video ";

    @Override
    public boolean isLoaded() {
        // Readiness is asked of the SDK by placement id, not tracked locally.
        return RewardedVideoAd.isReady(mPid);
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // Destroys the ad for this id and then detaches the listener, so no later callbacks reach
        // this adapter.
        RewardedVideoAd.destroy(mPid);
        RewardedVideoAd.setAdListener(mPid, null);
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }

    @Override
    public boolean startRequestAd() {
        if(ctx == null || ((Activity) ctx).isFinishing()) return false;
        log("startRequestAd ");
        String appId;
        String videoId;
        // The config value is expected as "appId,videoId"; the second entry becomes the placement
        // id.
        String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length < 2) {
            log("参数配置错误 ");
            return false;
        } else {
            appId = ids[0];
            videoId = ids[1];
            // The id is stored before init, so the load, ready check, show and cleanup all use the
            // same key.
            mPid = videoId;
        }

        // Loading starts only after init succeeds. An init failure is reported as a request
        // failure, after this method has returned true.
        ZMaticooSdkManager.getInstance().initSDK(ctx, appId, new SdkInit.InitCallback() {
            @Override
            public void onInitSucceed(Object o) {
                loadVideo();
            }

            @Override
            public void onInitFail(Object o) {
                notifyRequestAdFail(-999, "init fail");
            }
        });

        return true;
    }

    private void loadVideo(){
        log("loadVideo ");
        // The listener is registered before `loadAd`, so the load result is delivered to it.
        RewardedVideoAd.setAdListener(mPid, mRewardedVideoListener);
        RewardedVideoAd.loadAd(mPid);
        isReportShowError = false;
    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        if(ctx == null || ((Activity) ctx).isFinishing()) return;
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If the ad is not ready, nothing is shown and no error is reported.
                if(isLoaded()) {
                    RewardedVideoAd.showAd(mPid);
                }
            }
        });
    }

    private RewardedVideoListener mRewardedVideoListener = new RewardedVideoListener() {
        @Override
        public void onRewardedVideoAdLoadSuccess(MaticooIds ids) {
            log("onRewardedVideoAdLoadSuccess ");
            notifyRequestAdSuccess();
        }

        @Override
        public void onRewardedVideoAdLoadFailed(MaticooIds ids, ComponentError error) {
            String errMsg = "";
            // A null error falls back to code -999 with an empty message.
            if(error != null) {
                errMsg = "errcode: " + error.getErrorCode() + " errMsg: " + error.getMessage();
            }
            log("onRewardedVideoAdLoadFailed " + errMsg);
            if (error != null) {
                notifyRequestAdFail(error.getErrorCode(), error.getMessage());
            } else {
                notifyRequestAdFail(-999, "");
            }
        }

        // Showed and completed events are ignored; the start comes from `onRewardedVideoAdStarted`
        // and completion from the reward event.
        @Override
        public void onRewardedVideoAdShowed(MaticooIds ids) {

        }

        @Override
        public void onRewardedVideoAdShowFailed(MaticooIds ids, ComponentError error) {
            log("onRewardedVideoAdShowFailed ");
            // Repeated show failures for the same load are reported only once.
            if (isReportShowError) {
                return;
            }
            isReportShowError = true;
            notifyShowAdError(error == null ? -999 : error.getErrorCode(), error == null ? "" : error.getMessage());
        }

        @Override
        public void onRewardedVideoAdStarted(MaticooIds ids) {
            log("onRewardedVideoAdStarted ");
            notifyVideoStarted();
        }

        @Override
        public void onRewardedVideoAdCompleted(MaticooIds ids) {

        }

        @Override
        public void onRewardedVideoAdClicked(MaticooIds ids) {
            log("onRewardedVideoAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onRewardedVideoAdClosed(MaticooIds ids) {
            log("onRewardedVideoAdClosed ");
            // The close report is posted to the main thread 150 ms later instead of being sent
            // from inside this callback.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifyCloseVideoAd();
                }
            },150);
        }

        // The reward is reported before completion, both triggered by this one event.
        public void onRewardedVideoAdRewarded(MaticooIds ids) {
            log("onRewardedVideoAdRewarded ");
            //激励
            notifyVideoRewarded("");
            notifyVideoCompleted();
        }

    };
}

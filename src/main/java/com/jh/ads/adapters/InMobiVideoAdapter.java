/*
 * Adapts InMobi rewarded video to the server-to-server bidding flow through the shared
 * `RewardVideoAdapterBase`. `preLoadBid` builds a bid request around an SDK token, and
 * `onBidResult` keeps the returned payload and price. `startRequestAd` then creates an
 * `InMobiInterstitial` on the UI thread and loads that payload. Its listener turns SDK events into
 * the base class's notify calls. `receiveBidResult` reports the win or loss URLs, and
 * `startShowAd` shows the ad once it is ready. The calls therefore need the order preLoadBid,
 * onBidResult, startRequestAd, startShowAd, sharing `mVideo`, `mPayload` and `resultBidder`.
 */
package com.jh.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.inmobi.sdk.InMobiSdk;

import app.launcher.StringUtil;
import logging.LogUtil;
import core.InMobiSdkManager;
import core.RewardVideoAdapterBase;
import bid.BidRequest;
import bid.BidResult;
import config.AdPlatConfig;
import config.AdzConfig;
import callback.AdStatsCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * inmobi S2S视频
 */
public class InMobiVideoAdapter extends RewardVideoAdapterBase {
    public static final int ADPLAT_S2S_ID = 331;//平台id

    public InMobiVideoAdapter(Context context, AdPlatConfig platConfig, AdzConfig adzConfig, AdStatsCallback adapterStrategyController) {
        super(context, platConfig, adzConfig, adapterStrategyController);
    }

    /**
     * Created on the UI thread by `startRequestAd` and dropped by `onFinishClearCache`; `isLoaded`
     * and `startShowAd` read it, so both treat null as not loaded.
     */
    private InMobiInterstitial mVideo;
    /**
     * Bid response payload stored by `onBidResult`; `startRequestAd` loads the ad from its bytes,
     * so without a bid result nothing is loaded.
     */
    private String mPayload;
    /**
     * Last bid result; null means no bid came back, and `receiveBidResult` then skips the win/loss
     * report.
     */
    private BidResult resultBidder;

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Inmobi S2S Video " + msg);
    }

    @Override
    public boolean isLoaded() {
        // True only when an instance exists and the SDK itself reports the ad ready.
        return mVideo != null && mVideo.isReady();
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (mVideo != null) {
            mVideo = null;
        }
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // The context is cast to `Activity`, so this adapter needs an `Activity` context; any
        // other `Context` throws `ClassCastException`.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        String appId;
        String unitid;
        // The config value is expected as "appId,unitId"; for example "a1,123" gives appId "a1"
        // and unitid "123". Anything after the second entry is ignored.
        String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length < 2) {
            return false;
        } else {
            appId = ids[0];
            unitid = ids[1];
        }

        log(" unitid: " + unitid);
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(unitid)) {
            return false;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The unit id string is converted to the numeric placement id that the
                // `InMobiInterstitial` constructor takes.
                Long pid = StringUtil.toLong(unitid);

                mVideo = new InMobiInterstitial(ctx, pid, new InterstitialAdEventListener() {
                    @Override
                    public void onAdLoadSucceeded(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull AdMetaInfo adMetaInfo) {
                        log(" onAdLoadSucceeded ");
                        if (adMetaInfo != null) {
                            String creativeId = adMetaInfo.getCreativeID();
                            log("creativeId:" + creativeId);
                            // The creative id is stored before `notifyRequestAdSuccess`, so it is
                            // already set when success is reported.
                            setCreativeId(creativeId);
                        }
                        notifyRequestAdSuccess();
                    }

                    @Override
                    public void onAdLoadFailed(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull InMobiAdRequestStatus inMobiAdRequestStatus) {
                        log(" onAdLoadFailed code " + inMobiAdRequestStatus.getStatusCode() + " msg " + inMobiAdRequestStatus.getMessage());
                        // The SDK status is an enum, so its ordinal is used as the numeric error
                        // code.
                        notifyRequestAdFail(inMobiAdRequestStatus.getStatusCode().ordinal(), inMobiAdRequestStatus.getMessage());
                    }

                    @Override
                    public void onAdDisplayed(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull AdMetaInfo adMetaInfo) {
                        log(" onAdDisplayed ");
                        notifyVideoStarted();
                    }

                    @Override
                    public void onAdDisplayFailed(@NonNull InMobiInterstitial inMobiInterstitial) {
                        log(" onAdDisplayFailed ");
                        notifyShowAdError(-999, "");
                    }

                    @Override
                    public void onAdDismissed(@NonNull InMobiInterstitial inMobiInterstitial) {
                        log("onAdDismissed");
                        notifyCloseVideoAd();
                    }

                    @Override
                    public void onAdClicked(@NonNull InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
                        log(" onAdClicked ");
                        notifyClickAd();
                    }

                    @Override
                    public void onRewardsUnlocked(@NonNull InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
                        log(" onRewardsUnlocked ");
                        // Completion is reported before the reward, both from the single
                        // rewards-unlocked event.
                        notifyVideoCompleted();
                        notifyVideoRewarded("");
                    }

                    @Override
                    public void onAdFetchSuccessful(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull AdMetaInfo adMetaInfo) {
                        // Fetch events are only logged; load success and failure are what drive
                        // the request state.
                        log(" onAdFetchSuccessful ");
                    }

                    @Override
                    public void onAdFetchFailed(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull InMobiAdRequestStatus inMobiAdRequestStatus) {
                        log("onAdFetchFailed");
                    }
                });
                // Uses the same extras map contents as the token request in `preLoadBid`.
                mVideo.setExtras((getExtras()));
                if (mVideo != null && !TextUtils.isEmpty(mPayload)) {
                    mVideo.load(mPayload.getBytes());
                }


            }
        });
        return true;
    }

    @Override
    public void onBidResult(BidResult bidResult) {
        log(" onBidResult");
        resultBidder = bidResult;
        // Keeps the payload for `startRequestAd` and the result for `receiveBidResult`, and passes
        // the bid price up.
        mPayload = resultBidder.getPayLoad();
        notifyBidPrice(resultBidder.getPrice());
    }

    @Override
    public BidRequest preLoadBid() {
        log(" preLoadBid");
        // Returning null means no bid request is made for this round.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return null;
        }
        String appId;
        String placementId;
        String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length < 2) {
            return null;
        } else {
            appId = ids[0];
            placementId = ids[1];
        }
        // If the SDK is not yet initialised, the first call only starts initialisation and returns
        // null; a token is requested only on a later call.
        if (!InMobiSdkManager.getInstance().isInit()) {
            InMobiSdkManager.getInstance().initSDK(ctx, appId, null);
            return null;
        }

        String token = InMobiSdk.getToken(getExtras(), "");

        BidRequest bidRequest = new BidRequest().setAppId(appId)
                .setPlacementId(placementId)
                .setPlatId(StringUtil.valueOf(3))//inmobi 固定为3
                .setAdzTag(StringUtil.valueOf(adPlatConfig.platId))
                .setInstl(0)
                .setToken(token)//sdk通过接口获取
                .setMaterialType(3)
                .setzKey(adzConfig.adzCode)
                .setAdzType(adzConfig.adzType);
        // The floor price is sent unless the custom param is exactly "0". A missing param gives
        // `equals(null, "0")` false, so the floor is sent.
        boolean s2s_return_floor_price = !TextUtils.equals(adzConfig.customParams.get("s2s_return_floor_price"), "0");
        if (s2s_return_floor_price) {
            bidRequest.setS2s_return_floor_price(s2s_return_floor_price);
            bidRequest.setBidFloor(getConfigAdPrice());
            bidRequest.setBidFloorCur("USD");
        }
        return bidRequest;
    }

    @Override
    public void receiveBidResult(boolean isWinner, double loss, String lossName, Map<String, Object> extInfo) {
        super.receiveBidResult(isWinner, loss, lossName, extInfo);
        if (resultBidder == null) {//没有竞价出价的结果
            return;
        }
        // Reports the outcome with the winning bid's nurl and lurl and the loss price, after the
        // base class has handled it.
        notifyDisplayWinner(isWinner, resultBidder.getNurl(), resultBidder.getLurl(), loss, lossName);
    }


    /**
     * Builds a new map on each call; the same pairs go into the token request and onto the ad
     * instance.
     */
    private Map<String, String> getExtras(){
        Map<String, String> extras = new HashMap<>();
        extras.put("tp", "c_adv");
        extras.put("tp-ver", StringUtil.valueOf(2.76));
        return extras;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If the ad is not ready, nothing is shown and no show error is reported.
                if (mVideo != null && mVideo.isReady()) {
                    mVideo.show();
                }
            }
        });
    }

}

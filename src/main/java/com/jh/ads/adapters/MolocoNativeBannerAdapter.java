/*
 * Adapts Moloco native ads to a server-to-server bidding banner. `preLoadBid` first ensures the
 * SDK is initialised. It then blocks for a short, configurable time on a bid token and returns a
 * bid request built with it. `onBidResult` keeps the payload, and `startRequestAd` creates a
 * `NativeAd` and loads that payload. On load success, `renderBannerView` builds a
 * `NativeBannerView` on the UI thread from the ad's assets, and only a successful render counts as
 * a loaded ad. `startShowAd` adds the cached view and triggers the impression, which reports the
 * show and fires the bid's burl. `receiveBidResult` fills the minimum-bid macro in the win URL
 * before reporting.
 */
package com.jh.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.moloco.sdk.publisher.AdLoad;
import com.moloco.sdk.publisher.MediationInfo;
import com.moloco.sdk.publisher.Moloco;
import com.moloco.sdk.publisher.MolocoAd;
import com.moloco.sdk.publisher.MolocoAdError;
import com.moloco.sdk.publisher.MolocoBidTokenListener;
import com.moloco.sdk.publisher.NativeAd;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.launcher.DensityUtil;
import app.launcher.StringUtil;
import logging.LogUtil;
import net.BeaconUtil;
import view.NativeBannerView;
import core.MolocoSdkManager;
import core.NativeBannerAdapterBase;
import bid.BidRequest;
import bid.BidResult;
import thread.ThreadUtil;
import config.AdzConfig;
import config.NativeAdPlatConfig;
import callback.BannerStatsCallback;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Moloco S2S banner
 */
public class MolocoNativeBannerAdapter extends NativeBannerAdapterBase {

    public static final int ADPLAT_S2S_ID = 416;//平台id
    /**
     * Created in `preLoadBid` and reused by `createNativeAd` in `startRequestAd`, so `preLoadBid`
     * must have run first.
     */
    private MediationInfo mediationInfo;
    /**
     * Read by the impression handler for the burl and by `receiveBidResult` for the win/loss URLs;
     * null means no bid.
     */
    private BidResult resultBidder;
    private String mPayload;
    /**
     * Set in the `createNativeAd` callback. The load listener reads its assets, the banner click
     * forwards to it, and `startShowAd` triggers its impression.
     */
    private NativeAd nativeAd;
    /**
     * The rendered view; it is set only on render success, and `startShowAd` adds it to the
     * container.
     */
    private NativeBannerView cacheNativeBannerView;
    /**
     * Written by the bid-token callback and read after the latch wait in `preLoadBid`; it is reset
     * to null before each wait.
     */
    private String token;


    public MolocoNativeBannerAdapter(ViewGroup viewGroup, Context context, NativeAdPlatConfig platConfig, AdzConfig adzConfig, BannerStatsCallback adapterDataCallBack) {
        super(viewGroup, context, platConfig, adzConfig, adapterDataCallBack);
    }

    /** Native Ad load callback listener. **/
    public AdLoad.Listener loadListener = new AdLoad.Listener() {
        @Override
        public void onAdLoadSuccess(@NonNull MolocoAd ad) {
            log("onLoadSuccessed");
            // The `MolocoAd` argument is not used; assets come from the `nativeAd` field saved in
            // `startRequestAd`.
            if (nativeAd == null) {
                log("nativeAd null");
                notifyRequestAdFail(-999, "nativeAd null");
                return;
            }
            NativeAd.Assets assets = nativeAd.getAssets();
            if (assets == null) {
                log("assets null");
                notifyRequestAdFail(-999, "assets null");
                return;
            }
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    renderBannerView(assets);
                }
            });

        }

        @Override
        public void onAdLoadFailed(@NonNull MolocoAdError molocoAdError) {

            log("onLoadFailed: " + molocoAdError.getErrorType().getErrorCode() + " " + molocoAdError.getDescription());
            // The error type's code and the error description are passed up as the failure.
            notifyRequestAdFail(molocoAdError.getErrorType().getErrorCode(), molocoAdError.getDescription());
        }
    };

    /** Callback for Native Ad interaction. **/
    public NativeAd.InteractionListener nativeAdViewListener = new NativeAd.InteractionListener() {

        @Override
        public void onImpressionHandled() {
            log("onImpressionHandled");
            // The show is reported only when the SDK confirms the impression, which follows
            // `handleImpression` in `startShowAd`.
            notifyShowAd();
            //展示计费
            if (resultBidder != null && !TextUtils.isEmpty(resultBidder.getBurl())) {
                // The burl billing beacon is fired on a pool thread, not the impression callback's
                // thread, and burl is re-read inside the task before use.
                ThreadUtil.runOnThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        String burl = resultBidder.getBurl();
                        if (!TextUtils.isEmpty(burl)) {
                            BeaconUtil.request(burl, 1000);
                        }
                    }
                });
            }
        }

        @Override
        public void onGeneralClickHandled() {
            log("onGeneralClickHandled");
            // This fires after the banner's click listener calls `handleGeneralAdClick`.
            notifyClickAd();
        }

    };

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Moloco S2S NativeBanner " + msg);
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");

        // Drops the listeners and destroys the native ad, so the adapter no longer holds SDK
        // objects or the rendered view.
        if (nativeAdViewListener != null) {
            nativeAdViewListener = null;
        }
        if (loadListener != null) {
            loadListener = null;
        }
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }

        if (cacheNativeBannerView != null) {
            cacheNativeBannerView = null;
        }

    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        String appId;
        String adUnitId;
        // The config value is expected as "appId,adUnitId"; only the first two entries are read.
        String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length < 2) {
            log("参数配置错误 ");
            return false;
        } else {
            appId = ids[0];
            adUnitId = ids[1];
        }
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(adUnitId) || ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // A payload from `onBidResult` is required; without a bid result no request starts.
        if (TextUtils.isEmpty(mPayload)) {
            return false;
        }

        // Ad creation is asynchronous, so true only means the request started; the outcome comes
        // through this callback or `loadListener`.
        Moloco.createNativeAd(mediationInfo, adUnitId, null, new Function2<NativeAd, MolocoAdError.AdCreateError, Unit>() {
            @Override
            public Unit invoke(NativeAd nativeAd, MolocoAdError.AdCreateError adCreateError) {
                if (nativeAd == null) {
                    log("createNativeAd null");
                    notifyRequestAdFail(-999, "createNativeAd null");
                } else {
                    // The ad is saved to the field before loading, because the load listener reads
                    // its assets from that field.
                    MolocoNativeBannerAdapter.this.nativeAd = nativeAd;
                    MolocoNativeBannerAdapter.this.nativeAd.setInteractionListener(nativeAdViewListener);
                    nativeAd.load(mPayload, loadListener);
                }

                return Unit.INSTANCE;
            }
        });

        return true;
    }

    private void renderBannerView(NativeAd.Assets assets) {
        log("getTitle " + assets.getTitle());
        log("getDescription " + assets.getDescription());
        log("getMediaView " + assets.getMediaView());
        log("getIconUri " + assets.getIconUri());
        log("getCallToActionText " + assets.getCallToActionText());
        log("getMainImageUri " + assets.getMainImageUri());
        Uri mainImageUri = assets.getMainImageUri();
        if (mainImageUri != null) {
            log("getMainImageUri String " + assets.getMainImageUri().toString());
        }
        log("getSponsorText " + assets.getSponsorText());
        log("getRating " + assets.getRating());
        NativeBannerView.Builder builder = new NativeBannerView.Builder();
        RelativeLayout rootView = new RelativeLayout(ctx);
        NativeBannerView nativeBannerView;
        // If the ad has an SDK media view, render type 1 places it at 100x56 dp. Otherwise render
        // type 0 uses the main image URL. With neither, the request fails.
        if (assets.getMediaView() != null) {
            nativeBannerView = builder
                    .setRenderType(1)
                    .setNativeAdLayout(rootView)
                    .setMediaView(assets.getMediaView())
                    .setTitle(assets.getTitle())
                    .setDesc(assets.getDescription())
                    .setCtaText(assets.getCallToActionText())
                    .setMediaLayoutType(1)
                    .setMediaH(DensityUtil.dip2px(ctx, 56))
                    .setMediaW(DensityUtil.dip2px(ctx, 100))
                    .build(ctx);
        } else {
            if (mainImageUri == null) {
                // There is no media view and no image URI, so there is nothing to render and the
                // request is reported as failed.
                notifyRequestAdFail(-999, "");
                return;
            }
            nativeBannerView = builder
                    .setRenderType(0)
                    .setNativeAdLayout(rootView)
                    .setMediaUrl(mainImageUri.toString())
                    .setTitle(assets.getTitle())
                    .setDesc(assets.getDescription())
                    .setCtaText(assets.getCallToActionText())
                    .build(ctx);
        }

        nativeBannerView.render(new NativeBannerView.RenderCallback() {
            @Override
            public void onRenderSuccess(NativeBannerView nativeBannerView) {
                log("onRenderSuccess");
                // The view is cached for `startShowAd`. Its clicks are forwarded to the SDK, which
                // then calls `onGeneralClickHandled`.
                cacheNativeBannerView = nativeBannerView;

                cacheNativeBannerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        nativeAd.handleGeneralAdClick();
                    }
                });
                // Success is reported only after rendering, so a successful request always has a
                // cached view.
                notifyRequestAdSuccess();
            }

            @Override
            public void onRenderFail(String s) {
                log("onRenderFail: " + s);
                notifyRequestAdFail(-999, "onRenderFail");
            }
        });
    }

    @Override
    public void onBidResult(BidResult bidResult) {
        log(" onBidResult");
        resultBidder = bidResult;
        // The payload is stored for `startRequestAd`, which loads the native ad from it.
        mPayload = resultBidder.getPayLoad();
        notifyBidPrice(resultBidder.getPrice());
        log(" onBidResult mPayload " + mPayload);
    }

    @Override
    public BidRequest preLoadBid() {
        log(" preLoadBid");
        String appId;
        String adId;
        String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length < 2) {
            log("参数配置错误 ");
            return null;
        } else {
            appId = ids[0];
            adId = ids[1];
        }

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(adId)) {
            return null;
        }
        // A new `MediationInfo` is made on every call and is also passed to the SDK manager before
        // initialisation.
        mediationInfo = new MediationInfo("Adv");

        // The first call only starts SDK initialisation and returns null; later calls go on to
        // fetch a token.
        if (!MolocoSdkManager.getInstance().isInit()) {
            MolocoSdkManager.getInstance().setMediationInfo(mediationInfo);
            MolocoSdkManager.getInstance().initSDK(ctx, appId, null);
            return null;
        }

        // A one-count latch lets this thread wait for the asynchronous token callback. Only a
        // success without error counts it down, so on error the wait runs to its timeout.
        final CountDownLatch latch = new CountDownLatch(1);
        log("Moloco getBidToken");
        token = null;
        Moloco.getBidToken(mediationInfo, ctx, new MolocoBidTokenListener() {
            @Override
            public void onBidTokenResult(@NonNull String s, @Nullable MolocoAdError.ErrorType molocoAdError) {
                if (molocoAdError != null) {
                    log("onBidTokenResult errorCode " + molocoAdError.getErrorCode() + " msg " + molocoAdError.getDescription());
                }
                if (molocoAdError == null && latch != null) {
                    token = s;
                    latch.countDown();
                }

            }
        });

        try {
            log("latch await");
            // The wait in milliseconds comes from the custom param `moloco_token_wait_time`, with
            // 150 given to `StringUtil.toInt` as the fallback; the calling thread is blocked for
            // at most that long.
            latch.await(StringUtil.toInt(adzConfig.customParams.get("moloco_token_wait_time"), 150), TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            log("latch await exception " + e.toString());
            // Restores the interrupt flag that `await` cleared, then gives up on this bid.
            Thread.currentThread().interrupt();
            return null;
        }

        // A timeout or an SDK error leaves the token empty, so no bid request is returned.
        if (TextUtils.isEmpty(token)) {
            return null;
        }

        BidRequest bidRequest = new BidRequest().setAppId(appId)
                .setPlacementId(adId)
                .setIdVal(adPlatConfig.adIdVals)
                .setPlatId(StringUtil.valueOf(168))
                .setAdzTag(StringUtil.valueOf(adPlatConfig.platId))
                .setInstl(0)
                .setMaterialType(2)
                .setToken(token)
                .setzKey(adzConfig.adzCode)
                .setAdzType(adzConfig.adzType);
        return bidRequest;
    }

    @Override
    public void receiveBidResult(boolean isWinner, double loss, String lossName, Map<String, Object> extInfo) {
        log(" receiveBidResult " + isWinner + " price " + loss);
        super.receiveBidResult(isWinner, loss, lossName, extInfo);
        if (resultBidder == null) {//没有竞价出价的结果
            return;
        }

        String nurl = resultBidder.getNurl();
        String lurl = resultBidder.getLurl();
        // The win URL's minimum-bid macro is filled with the loss price times 1000. For example, a
        // loss of 0.5 inserts 500 as formatted by `StringUtil.format`. The lurl is passed
        // unchanged.
        if (!TextUtils.isEmpty(nurl) && nurl.contains("${AUCTION_MINIMUM_BID_TO_WIN}")) {
            String winPrice = StringUtil.format(loss * 1000, "");
            nurl = nurl.replace("${AUCTION_MINIMUM_BID_TO_WIN}", winPrice);
        }

        notifyDisplayWinner(isWinner, nurl, lurl, loss, lossName);

    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (cacheNativeBannerView != null) {
                    // The banner fills the container's width, wraps its height and is centred.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    addAdView(cacheNativeBannerView, layoutParams);

                    if (nativeAd != null) {
                        // Called after the view is added; the SDK answers with
                        // `onImpressionHandled`, which reports the show and fires the burl.
                        nativeAd.handleImpression();
                    }
                }
            }
        });
    }
}

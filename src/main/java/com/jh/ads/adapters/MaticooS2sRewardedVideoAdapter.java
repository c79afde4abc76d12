/*
 * Connects a rewarded-video SDK to the `VideoAdapter` bidding flow. Calls must come in order:
 * `preLoadBid` sets `placementId` and returns a `BidRequest` carrying a bidding token,
 * `onBidResult` stores the result and its bid id, and `startRequestAd` loads the ad with that id.
 * `receiveBidResult` reports the auction outcome using the stored result's notice URLs.
 * `mRewardedVideoListener` turns SDK load, show, click, close and reward events into the base
 * class's `notify` callbacks.
 */
package com.jh.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.maticoo.sdk.ad.video.RewardedVideoAd;
import com.maticoo.sdk.ad.video.RewardedVideoListener;
import com.maticoo.sdk.core.MaticooAds;
import com.zmaticoo.sdk.base.common.MaticooIds;
import com.zmaticoo.sdk.flow.model.ComponentError;

import java.util.Map;

import adbase.VideoAdapter;
import adbase.ZMaticooSdkManager;
import bidding.BidRequest;
import bidding.BidResult;
import config.AdzConfig;
import config.VideoConfig;
import listeners.AdStatsCallback;

public class MaticooS2sRewardedVideoAdapter extends VideoAdapter {

	public static final int ADPLAT_S2S_ID = 256;
	/**
	 * Last bid result. It stays null until `onBidResult` runs, and while it is null
	 * `receiveBidResult` only calls the superclass.
	 */
	private BidResult resultBidder;
	/**
	 * Bid id from `onBidResult`, later passed to `loadAd`. If it is null or empty,
	 * `startRequestAd` refuses to load.
	 */
	private String requestId;
	/**
	 * Set by `preLoadBid` once the SDK is initialised. Readiness checks, loading, showing and
	 * destroying all use this key.
	 */
	private String placementId = "";

	/**
	 * Set on the first show failure and never reset here, so each adapter instance reports at most
	 * one show error.
	 */
	private boolean isReportShowError = false;

	private static final String TAG = "------ZMaticoo S2S Video ";

	public MaticooS2sRewardedVideoAdapter(Context adCtx,
			VideoConfig adPlatConfig,AdzConfig adzConfig ,
			AdStatsCallback mStartApiCallback) {
		super(adCtx, adPlatConfig,adzConfig, mStartApiCallback);
	}

	private void log(String msg) {
		logging.LogUtil.LogDByDebug(adPlatConfig.platId+TAG + msg);
	}

	@Override
	public boolean isLoaded() {
		return RewardedVideoAd.isReady(placementId);
	}

	@Override
	public void onBidResult(BidResult rBidder) {
		log(" onBidResult");
		this.resultBidder = rBidder;
		// The bid id becomes the request id that `loadVideo` sends with `loadAd`.
		this.requestId = resultBidder.getBidId();

		notifyBidPrice(this.resultBidder.getPrice());
	}

	@Override
	public void onFinishClearCache() {
		log("onFinishClearCache");
		RewardedVideoAd.destroy(placementId);
		// The listener is detached from the SDK after destroy; loadVideo registers it again.
		RewardedVideoAd.setAdListener(placementId, null);
	}

	@Override
	public BidRequest preLoadBid() {
		log(" preLoadBid:"+adPlatConfig.adIdVals);
		// `adIdVals` is read as "appId,placementId". For example, "a,b" gives app id "a" and
		// placement "b"; a value with no comma yields no bid request.
		String[] adId = adPlatConfig.adIdVals.split(",");
		if (adId.length < 2) {
			return null;
		}

		// The first call only starts SDK initialisation and returns null. A bid request is built
		// on a later call, once the SDK reports it is initialised.
		if (!ZMaticooSdkManager.getInstance().isInit()) {
			ZMaticooSdkManager.getInstance().initSDK(ctx, adId[0], null);
			return null;
		}

		placementId = adId[1];

		long time = System.currentTimeMillis();
		// The same `time` value is used for the token and for `setTimestamp`, so both carry one
		// moment.
		String token = MaticooAds.getBiddingToken(placementId,time);

		BidRequest bidRequest = new BidRequest()
				.setAppId(adId[0])
				.setPlacementId(placementId)
				.setPlatId("163")
				.setAdzTag(adPlatConfig.platId + "")
				.setToken(token)
				.setTimestamp(time)
				.setzKey(adzConfig.adzCode)
				.setAdzType(adzConfig.adzType);

		// The floor is sent unless the custom param is exactly "0". A missing key also enables it,
		// because `TextUtils.equals("0", null)` is false.
		boolean s2s_return_floor_price = !TextUtils.equals("0", adzConfig.customParams.get("s2s_return_floor_price"));
		if(s2s_return_floor_price){
			bidRequest.setS2s_return_floor_price(s2s_return_floor_price);
			double floorPrice = getConfigAdPrice();
			bidRequest.setBidFloor(floorPrice);
			bidRequest.setBidFloorCur("USD");
		}
		return bidRequest;
	}

	@Override
	public void receiveBidResult(boolean isWin, double myPrice, String type, Map<String, Object> winInfoList) {
		super.receiveBidResult(isWin, myPrice, type,winInfoList);
		if(resultBidder==null){
			return;
		}
		notifyDisplayWinner(isWin, resultBidder.getNurl(), resultBidder.getLurl(),myPrice,type);
	}

	@Override
	public boolean startRequestAd() {
		// `ctx` is cast to `Activity` without a check, so it must be one.
		if (ctx == null || ((Activity) ctx).isFinishing()) {
			return false;
		}

		if (TextUtils.isEmpty(requestId)) {
			return false;
		}

		log("startRequestAd ");
		loadVideo();
		return true;
	}

	@Override
	public void startShowAd() {
		log("startShowAd");
		if (ctx == null || ((Activity) ctx).isFinishing()) {
			return;
		}

		((Activity) ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isLoaded()) {
					RewardedVideoAd.showAd(placementId);
				}
			}
		});
	}

	private void loadVideo() {
		log("loadVideo ");
		// The listener is registered before `loadAd` so that load callbacks reach it. This also
		// restores it after `onFinishClearCache` cleared it.
		RewardedVideoAd.setAdListener(placementId, mRewardedVideoListener);
		RewardedVideoAd.loadAd(placementId, requestId);
	}

	private RewardedVideoListener mRewardedVideoListener = new RewardedVideoListener() {
		@Override
		public void onRewardedVideoAdShowed(MaticooIds ids) {

		}

		@Override
		public void onRewardedVideoAdShowFailed(MaticooIds ids, ComponentError err) {
			log("onRewardedVideoAdShowFailed ");
			if (isReportShowError) {
				return;
			}

			isReportShowError = true;
			// A null error is reported as code -999 with an empty message.
			notifyShowAdError(err == null ? -999 : err.getErrorCode(), err == null ? "" : err.getMessage());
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
		public void onRewardedVideoAdClosed(MaticooIds ids) {
			log("onRewardedVideoAdClosed ");
			notifyCloseVideoAd();
		}

		@Override
		public void onRewardedVideoAdLoadFailed(MaticooIds ids, ComponentError err) {
			String err_str = "";
			if(err!=null){
				err_str = "errcode: "+err.getErrorCode()+" errMsg: "+err.getMessage();
			}
			log("onRewardedVideoAdLoadFailed "+err_str);
			notifyRequestAdFail(err == null ? -999 : err.getErrorCode(), err == null ? "" : err.getMessage());
		}

		@Override
		public void onRewardedVideoAdClicked(MaticooIds ids) {
			log("onRewardedVideoAdClicked ");
			notifyClickAd();
		}

		@Override
		public void onRewardedVideoAdLoadSuccess(MaticooIds ids) {
			log("onRewardedVideoAdLoadSuccess ");
			notifyRequestAdSuccess();
		}

		// A reward reports both rewarded and completed. `onRewardedVideoAdCompleted` itself does
		// nothing.
		public void onRewardedVideoAdRewarded(MaticooIds maticooIds) {
			log("onRewardedVideoAdRewarded ");
			notifyVideoRewarded("");
			notifyVideoCompleted();
		}
	};
}

/*
 * Connects a native-ad SDK to the `NativeAdapter` server-side bidding flow. `preLoadBid` parses
 * the app and placement ids and starts SDK init on the first call. Later calls block, for a
 * configurable time, waiting for a bid token and build a `BidRequest`. `onBidResult` keeps the
 * payload, and `startRequestAd` creates a `NativeAd` and loads that payload. `loadListener` then
 * hands the assets to `renderNativeView`, which builds `natGameAdContainer` and reports success.
 * `startShowAd` renders that container, reports the impression and wires click views. The
 * `nativeAd`, `mPayload` and `mediationInfo` fields carry state between these steps, and
 * `receiveBidResult` and the impression callback send the win and billing URLs.
 */
package com.jh.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

import adbase.MolocoSdkManager;
import adbase.NativeAdapter;
import beacon.BeaconUtil;
import bidding.BidRequest;
import bidding.BidResult;
import config.AdzConfig;
import config.NativeConfig;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import listeners.NativeAdListener;
import threading.ThreadUtil;
import app.launcher.StringUtil;

public class MolocoS2sNativeAdapter extends NativeAdapter {

	public static final int ADPLAT_S2S_ID = 416;

	private BidResult resultBidder;
	/**
	 * Payload from the bid result that `nativeAd.load` consumes. If it is null or empty,
	 * `startRequestAd` returns false.
	 */
	private String mPayload;
	/**
	 * Built by `renderNativeView` after a successful load. `startShowAd` renders nothing while it
	 * is null.
	 */
	private nativead.NatGameAdContainer natGameAdContainer;
	private NativeAd nativeAd;

	private String token;
	/**
	 * Created in `preLoadBid` and reused by `getBidToken` and `createNativeAd`, so `preLoadBid`
	 * must have run before `startRequestAd`.
	 */
	private MediationInfo mediationInfo;

	public MolocoS2sNativeAdapter(RelativeLayout rootView, Context ctx, NativeConfig adPlatConfig, AdzConfig adzConfig, NativeAdListener adListener) {
		super(rootView, ctx,adPlatConfig , adzConfig , adListener);
	}
	

	private void log(String msg) {
		String tag = adPlatConfig.platId+"------Moloco S2S Native ad ";
		logging.LogUtil.LogDByDebug(tag + msg);
	}
	
	@Override
	public void onBidResult(BidResult rBidder) {
		log(" onBidResult rBidder " + rBidder);
		this.resultBidder = rBidder;
		mPayload = this.resultBidder.getPayLoad();
		notifyBidPrice(this.resultBidder.getPrice());
		log(" onBidResult mPayload " + mPayload);
	}

	@Override
	public void onFinishClearCache() {
		log("onFinishClearCache");
		// ctx must be an Activity, because it is cast without a check. Cleanup runs on its UI thread
		// even while it is finishing.
		if (ctx == null) {
			return;
		}
		((Activity) ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if (nativeAdViewListener != null) {
						nativeAdViewListener = null;
					}

					if(loadListener!=null){
						loadListener=null;
					}

					if (nativeAd != null) {
						// The ad is destroyed before its reference is dropped. Any exception
						// during cleanup is swallowed.
						nativeAd.destroy();
						nativeAd = null;
					}
				} catch (Exception e) {

				}
			}
		});
	}

	@Override
	public BidRequest preLoadBid() {
		log(" preLoadBid");

		// `adIdVals` is read as "appId,placementId", the same format `startRequestAd` parses
		// again.
		String[] adId = adPlatConfig.adIdVals.split(",");
		if (adId.length < 2) {
			log("参数配置错误 ");
			return null;
		}

		String app_id = adId[0];
		String pid = adId[1];
		log(" appid " + app_id + " pid " + pid);
		if (TextUtils.isEmpty(app_id) || TextUtils.isEmpty(pid)) {
			return null;
		}

		// A fresh `MediationInfo` is made on each call. It is also given to the SDK manager before
		// init.
		mediationInfo = new MediationInfo("Adv");

		// The first call only starts init and returns null, so bidding begins on a later call.
		if (!MolocoSdkManager.getInstance().isInit()) {
			MolocoSdkManager.getInstance().setMediationInfo(mediationInfo);
			MolocoSdkManager.getInstance().initSDK(ctx, app_id, null);
			log(" 初始化 fail ");
			return null;
		}

		// A latch with count 1 blocks this thread until the token callback succeeds or the wait
		// ends. `token` is cleared first so a token from an earlier call is never reused.
		final CountDownLatch latch = new CountDownLatch(1);

		token = null;
		Moloco.getBidToken(mediationInfo, ctx, new MolocoBidTokenListener() {
			@Override
			public void onBidTokenResult(@NonNull String bidToken, @Nullable MolocoAdError.ErrorType error) {
				// On error the latch is not counted down, so `await` runs for the full wait,
				// `token` stays null and no request is built.
				if (error != null) {
					log("onBidTokenResult errorCode " + error.getErrorCode() + " msg " + error.getDescription());
				} else {
					token = bidToken;
					latch.countDown();
				}
			}
		});

		// Wait a limited time for the bid token callback
		int tokenTime = StringUtil.parseIntOrDefault(adzConfig.customParams.get("moloco_token_wait_time"), 500);
		try {
			log("latch await");
			latch.await(tokenTime, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			log("latch await exception " + e.toString());
			Thread.currentThread().interrupt();
			return null;
		}

		log("Moloco getBidToken token " + token);
		if (TextUtils.isEmpty(token)) {
			return null;
		}

		int materialType = 2;
		return new BidRequest().setAppId(app_id)
				.setPlacementId(pid)
				.setIdVal(adPlatConfig.adIdVals)
				.setPlatId(StringUtil.platIdToString(168))
				.setAdzTag(StringUtil.platIdToString(adPlatConfig.platId))
				.setInstl(0)
				.setMaterialType(materialType)
				.setToken(token)
				.setzKey(adzConfig.adzCode)
				.setAdzType(adzConfig.adzType);
	}


	@Override
	public void receiveBidResult(boolean isWin, double myPrice, String type, Map<String, Object> winInfoList) {
		log(" receiveBidResult "+isWin +" price "+myPrice);
		super.receiveBidResult(isWin, myPrice, type,winInfoList);
		if(resultBidder==null){
			return;
		}

		String nurl = resultBidder.getNurl();
		String lurl = resultBidder.getLurl();
		// Fill in the auction price macro with the price scaled by 1000
		if(!TextUtils.isEmpty(nurl) && nurl.contains("${AUCTION_MINIMUM_BID_TO_WIN}")){
			double price = myPrice*1000;
			String priceStr = StringUtil.formatNumber(price,"");
			nurl = nurl.replace("${AUCTION_MINIMUM_BID_TO_WIN}",priceStr);
		}
		notifyDisplayWinner(isWin, nurl, lurl,myPrice,type);
	}

	@Override
	public boolean startRequestAd() {
		log(" 广告开始");
		String[] adId = adPlatConfig.adIdVals.split(",");
		if (adId.length < 2) {
			log("参数配置错误 ");
			return false;
		}

		String app_id = adId[0];
		String pid = adId[1];
		if (TextUtils.isEmpty(app_id) || TextUtils.isEmpty(pid)) {
			return false;
		}

		// `ctx` must be an `Activity` because of the cast.
		if (ctx == null || ((Activity) ctx).isFinishing()) {
			return false;
		}

		if(TextUtils.isEmpty(mPayload)) {
			return false;
		}

		// This call only starts creation, and the result arrives through `notify` calls. On
		// success the instance is stored, the interaction listener attached and the payload loaded
		// with `loadListener`; a null ad reports -999.
		Moloco.createNativeAd(mediationInfo, pid, null, new Function2<NativeAd, MolocoAdError.AdCreateError, Unit>() {
			@Override
			public Unit invoke(NativeAd nativeAd, MolocoAdError.AdCreateError adCreateError) {
				if (nativeAd == null) {
					log("createNativeAd null");
					notifyRequestAdFail(-999, "createNativeAd null");
					return Unit.INSTANCE;
				}
				MolocoS2sNativeAdapter.this.nativeAd = nativeAd;
				MolocoS2sNativeAdapter.this.nativeAd.setInteractionListener(nativeAdViewListener);
				MolocoS2sNativeAdapter.this.nativeAd.load(mPayload, loadListener);
				return Unit.INSTANCE;
			}
		});

		return true;
	}

	@Override
	public void startShowAd(nativead.NatGameAdContainer.LimitSize limitSize) {
		log(" startShowAd ");
		if (ctx == null || ((Activity) ctx).isFinishing()) {
			return;
		}
		((Activity) ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (natGameAdContainer != null) {
					// The container renders with `limitSize` into `rootView`. On success,
					// `handleImpression` leads the SDK to call `onImpressionHandled`, which
					// reports the show.
					natGameAdContainer.render((Activity) ctx, limitSize, new nativead.NatGameAdContainer.RenderListener() {
						@Override
						public void onRenderSuccess(nativead.NatGameAdContainer.Builder nativeAdLayout) {
							log(" onRenderSuccess ");
							if(nativeAd!=null){
								nativeAd.handleImpression();
							}

							// Each non-null click view forwards to `handleGeneralAdClick`, which
							// reaches `onGeneralClickHandled` and then `notifyClickAd`.
							for (final View clickView : nativeAdLayout.getClickView()) {
								if (clickView != null) {
									clickView.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											log(" handleGeneralAdClick ");
											if (nativeAd != null) {
												nativeAd.handleGeneralAdClick();
											}
										}
									});
								}
							}
						}

						@Override
						public void onRenderFailure() {
							log(" onRenderFailure ");
						}

						@Override
						public void close() {
							// Closing releases the ad and listeners first, then notifies the
							// close.
							onFinishClearCache();
							notifyCloseAd();
						}
					},rootView);
				}
			}
		});
	}

	// --------- 广告 ----------

	public AdLoad.Listener loadListener = new AdLoad.Listener() {
		@Override
		public void onAdLoadFailed(@NonNull MolocoAdError adLoadError) {
			log( "onLoadFailed: " + adLoadError.getErrorType().getErrorCode() + " " + adLoadError.getDescription());
			notifyRequestAdFail(adLoadError.getErrorType().getErrorCode(), adLoadError.getDescription());
		}

		@Override
		public void onAdLoadSuccess(@NonNull MolocoAd molocoAd) {
			log( "onLoadSuccessed");
			if (nativeAd == null) {
				log("nativeAd null");
				notifyRequestAdFail(-999, "nativeAd null");
				return ;
			}

			// Assets are read from the stored `nativeAd`, not from `molocoAd`. `renderNativeView`
			// reports success or failure from here on.
			final NativeAd.Assets assets = nativeAd.getAssets();
			if (assets == null) {
				log("assets null");
				notifyRequestAdFail(-999,"assets null");
				return ;
			}

			renderNativeView(assets);
		}
	};

	public NativeAd.InteractionListener  nativeAdViewListener =new NativeAd.InteractionListener() {
		@Override
		public void onImpressionHandled() {
			log("onImpressionHandled");
			notifyShowAd();

			// The billing URL is requested on the thread pool once an impression is handled, and
			// it is read again inside the task before use.
			if(resultBidder!=null && !TextUtils.isEmpty(resultBidder.getBurl())){
				ThreadUtil.runOnThreadPool(new Runnable() {
					@Override
					public void run() {
						String burl = resultBidder.getBurl();
						if(!TextUtils.isEmpty(burl)){
							BeaconUtil.requestUrl(burl,1000);
						}
					}
				});
			}
		}

		@Override
		public void onGeneralClickHandled() {
			log("onGeneralClickHandled");
			notifyClickAd();
		}
	};
// --------- native ----------

	private void renderNativeView(NativeAd.Assets assets) {
		// A media view or a main image is required. Without either, the load fails with -999 and
		// an empty message.
		if (assets.getMediaView() == null &&assets.getMainImageUri()==null) {
			notifyRequestAdFail(-999, "");
			return ;
		}

		RelativeLayout rootContainer = new RelativeLayout(ctx);

		log("getTitle " + assets.getTitle());
		log("getDescription " + assets.getDescription());
		log("getMediaView " + assets.getMediaView());
		log("getIconUri " + assets.getIconUri());
		log("getCallToActionText " + assets.getCallToActionText());
		log("getMainImageUri " + assets.getMainImageUri());
		if (assets.getMainImageUri() != null) {
			log("getMainImageUri String " + assets.getMainImageUri().toString());
		}
		log("getSponsorText " + assets.getSponsorText());
		log("getRating " + assets.getRating());

		TextView titleView = new TextView(ctx);
		titleView.setText(assets.getTitle());

		TextView descriptionView = null;
		// The description view is created only for non-empty text; otherwise null is passed to
		// `setDescView`.
		if (!TextUtils.isEmpty(assets.getDescription())) {
			descriptionView = new TextView(ctx);
			descriptionView.setText(assets.getDescription());
		}

		TextView callToActionTextView = new TextView(ctx);
		callToActionTextView.setText(assets.getCallToActionText());

		View mediaView = assets.getMediaView();

		natGameAdContainer = new nativead.NatGameAdContainer.Builder()
				.setNativeAdLayout(rootContainer)
				.setTitleView(titleView)
				.setDescView(descriptionView)
				.setActionView(callToActionTextView)
				.build();

		// The icon is optional and is added only when the assets give an icon URI.
		if (assets.getIconUri() != null) {
			ImageView iconView = new ImageView(ctx);
			iconView.setImageURI(assets.getIconUri());
			iconView.setScaleType(ImageView.ScaleType.FIT_XY);
			natGameAdContainer.builder.setIconView(iconView);
		}


		// A media view takes precedence over the main image. The check above guarantees one of
		// these branches runs, so success is reported exactly once.
		if (mediaView != null) {
			natGameAdContainer.builder.setImageView(mediaView);
			notifyRequestAdSuccess();
		} else if (assets.getMainImageUri() != null) {
			ImageView imgView = new ImageView(ctx);
			imgView.setImageURI(assets.getMainImageUri());
			natGameAdContainer.builder.setImageView(imgView);
			notifyRequestAdSuccess();
		}
	}
}

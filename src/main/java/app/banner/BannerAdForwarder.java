/*
 * Relays the banner events of the MBridge SDK to a Google mediation banner listener, passing the
 * stored adapter with each event. It also reports load success, load failure, impression and click
 * to AdReporter with the placement id and extra info. Every callback that forwards to the listener
 * first checks it for null. When the listener is null, that callback does nothing, including its
 * report.
 */
package app.banner;

import android.view.View;

import com.google.android.gms.ads.mediation.MediationBannerAdapter;
import com.google.android.gms.ads.mediation.MediationBannerListener;
import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeIds;

import app.report.AdReporter;

public class BannerAdForwarder implements BannerAdListener {

  private final String tag = BannerAdForwarder.class.getSimpleName();
  private MediationBannerListener listener;
  private MediationBannerAdapter adapter;
  private MBBannerView bannerView;
  public String requestId;
  public String placementId;
  private String extraInfo;

  public BannerAdForwarder(MediationBannerListener listener, MBBannerView bannerView, MediationBannerAdapter adapter, String placementId, String extraInfo) {
    this.listener = listener;
    this.bannerView = bannerView;
    this.adapter = adapter;
    this.placementId = placementId;
    this.extraInfo = extraInfo;
  }

  @Override
  public void onLoadSuccessed(MBridgeIds mBridgeIds) {
    if (listener != null) {
      // The request id is read from the banner view only here, after a successful load. Until then
      // it stays null unless set from outside, so impression and click reports sent earlier carry
      // null.
      requestId = bannerView.getRequestId();
      listener.onAdLoaded(adapter);
      bannerView.setVisibility(View.VISIBLE);
      AdReporter.getInstance().reportRequestAdScucess(placementId , extraInfo);
    }
  }

  @Override
  public void onLoadFailed(MBridgeIds mBridgeIds, String errMsg) {
    if (listener != null) {
      listener.onAdFailedToLoad(adapter, 3);
      // The failure is reported with the fixed code -999 and the SDK's error message as text.
      AdReporter.getInstance().reportRequestAdError(placementId , -999 , errMsg , extraInfo);
    }
  }

  @Override
  public void onLogImpression(MBridgeIds mBridgeIds) {
    // Unlike the other callbacks, this one has no listener check, so the impression is reported in
    // every case.
    AdReporter.getInstance().reportShowAd(placementId, requestId, extraInfo);
  }

  @Override
  public void onClick(MBridgeIds mBridgeIds) {
    if (listener != null) {
      listener.onAdClicked(adapter);
      AdReporter.getInstance().reportClickAd(placementId, requestId, extraInfo);
    }
  }

  @Override
  public void onLeaveApp(MBridgeIds mBridgeIds) {
    if (listener != null) {
      listener.onAdLeftApplication(adapter);
    }
  }

  @Override
  public void onCloseBanner(MBridgeIds mBridgeIds) {
  }

  @Override
  public void showFullScreen(MBridgeIds mBridgeIds) {
    if (listener != null) {
      listener.onAdOpened(adapter);
    }
  }

  @Override
  public void closeFullScreen(MBridgeIds mBridgeIds) {
    if (listener != null) {
      listener.onAdClosed(adapter);
    }
  }
}

/*
 * Robolectric tests feed MBridge banner callbacks into a BannerAdForwarder and check two outputs:
 * what reaches the mediation listener, and what lands in the event log that Host.reported scans.
 * The recording listener appends one word per callback to heard, so each test compares an ordered
 * list. The first test maps a full series of banner events. The second covers a load failure and
 * an impression with no listener.
 */
package app.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.android.gms.ads.mediation.MediationBannerAdapter;
import com.google.android.gms.ads.mediation.MediationBannerListener;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import example.Host;

@RunWith(RobolectricTestRunner.class)
public class BannerAdForwarderTest {
    private final List<String> heard = new ArrayList<>();
    /**
     * No-op adapter passed to the forwarder; the recording listener ignores which adapter it is
     * given.
     */
    private final MediationBannerAdapter adapter = new MediationBannerAdapter() {
    };
    private final MediationBannerListener listener = new MediationBannerListener() {
        public void onAdLoaded(MediationBannerAdapter a) { heard.add("loaded"); }
        public void onAdFailedToLoad(MediationBannerAdapter a, int code) { heard.add("failed " + code); }
        public void onAdClicked(MediationBannerAdapter a) { heard.add("clicked"); }
        public void onAdLeftApplication(MediationBannerAdapter a) { heard.add("left"); }
        public void onAdOpened(MediationBannerAdapter a) { heard.add("opened"); }
        public void onAdClosed(MediationBannerAdapter a) { heard.add("closed"); }
    };

    @Test
    public void bannerEventsReachTheListenerAndTheReports() {
        MBBannerView view = new MBBannerView(RuntimeEnvironment.getApplication());
        view.setVisibility(View.GONE);
        // Positional order as the test supplies them: listener, view, adapter, then the two
        // strings.
        BannerAdForwarder forwarder = new BannerAdForwarder(listener, view, adapter, "home", "x");
        forwarder.onLoadSuccessed(new MBridgeIds());
        forwarder.onClick(new MBridgeIds());
        forwarder.onLeaveApp(new MBridgeIds());
        forwarder.showFullScreen(new MBridgeIds());
        forwarder.closeFullScreen(new MBridgeIds());
        forwarder.onCloseBanner(new MBridgeIds());
        // Six callbacks yield five entries because onCloseBanner reaches no listener method, while
        // the full-screen show and close arrive as opened and closed.
        assertEquals(List.of("loaded", "clicked", "left", "opened", "closed"), heard);
        // The view was hidden before the callbacks and one of them made it visible again.
        assertEquals(View.VISIBLE, view.getVisibility());
        assertTrue(Host.reported("requestId=" + view.getRequestId()));
    }

    @Test
    public void failureAndImpressionWithoutListener() {
        BannerAdForwarder forwarder = new BannerAdForwarder(listener, new MBBannerView(RuntimeEnvironment.getApplication()), adapter, "home", "x");
        forwarder.onLoadFailed(new MBridgeIds(), "no fill");
        // The listener gets error code 3 for a failed load, while the report carries
        // errorCode=-999 and the SDK's message text.
        assertEquals(List.of("failed 3"), heard);
        assertTrue(Host.reported("errorCode=-999"));
        assertTrue(Host.reported("errorMsg=no fill"));

        // With a null listener the impression must still be reported as ad_show, and nothing may
        // throw.
        new BannerAdForwarder(null, new MBBannerView(RuntimeEnvironment.getApplication()), adapter, "home", "x").onLogImpression(new MBridgeIds());
        assertTrue(Host.reported("ad_show"));
    }
}

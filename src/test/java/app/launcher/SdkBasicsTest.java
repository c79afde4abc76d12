/*
 * Spot checks of several SDK helpers on Robolectric: performance reporting behind a manifest
 * switch, AES round trips, pay-item and ad-network lookups, announcement close reports, the
 * process check, the info-page switch, and reads of dimen and string resources. Reports are
 * observed through Host.reported, which scans EventReporter log lines. Settings are manifest
 * meta-data written by Host.setting.
 */
package app.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.common.ad.googlepay.PayConstant.PayItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import announcement.AnnouncementTracker;
import app.ads.AdNetworkRegistry;
import example.Host;
import example.HostActivity;
import login.LoginUtils;

@RunWith(RobolectricTestRunner.class)
public class SdkBasicsTest {

    private static DevicePerformanceHelper freshPerformanceHelper() throws Exception {
        Field instance = DevicePerformanceHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Resetting the private singleton by reflection gives each collectOnce call a new helper,
        // not one that already ran.
        instance.set(null, null);
        return DevicePerformanceHelper.getInstance();
    }

    @Test
    public void performanceIsReportedOnlyWhenSwitchedOn() throws Exception {
        // With the switch off, the main looper is drained and 200 ms pass before the check, so a
        // background report would have had time to appear.
        freshPerformanceHelper().collectOnce();
        Host.idle();
        Thread.sleep(200);
        assertFalse(Host.reported("performance_info_run"));

        Host.setting("device_performance_collect_enable", "1");
        freshPerformanceHelper().collectOnce();
        Host.waitFor("performance report", () -> Host.reported("performance_info_run"));
        assertTrue(Host.reported("scenes=0"));
    }

    @Test
    public void aesDecryptsWhatItEncryptedWithTheSameKey() {
        String secret = AesUtil.encrypt("coins=1200", "game-key");
        assertEquals("coins=1200", AesUtil.decrypt(secret, "game-key", null));
        // A wrong key must not give back the plaintext, and an empty ciphertext decrypts to null.
        assertNotEquals("coins=1200", AesUtil.decrypt(secret, "other-key", null));
        assertNull(AesUtil.decrypt("", "game-key", null));
    }

    @Test
    public void lookupsByIdAndName() {
        assertEquals("Piggy bank", PayItem.getItemByPayId("wool.match.color.sort.jam.puzzle.piggybank").title);
        assertNull(PayItem.getItemByPayId("unknown"));
        // A null SKU yields an empty product id rather than null.
        assertEquals("", PayItem.getProductIdBySku(null));
        assertEquals("549", AdNetworkRegistry.networkIds.get("moloco"));
    }

    @Test
    public void announcementCloseTellsStopServiceApart() {
        // Close reason 1 is reported as stop_service and not as common; reason 2 gives common.
        AnnouncementTracker.reportClose(1);
        assertTrue(Host.reported("type=stop_service"));
        assertFalse(Host.reported("type=common"));
        AnnouncementTracker.reportClose(2);
        assertTrue(Host.reported("type=common"));
    }

    @Test
    public void processAndInfoPageFollowTheApp() {
        assertTrue(ProcessUtil.isCurrentProcess(RuntimeEnvironment.getApplication()));
        // The info page stays off until the useAppCommonInfoPage setting reads true.
        assertFalse(CommonInfoPageSwitch.isCommonInfoPageEnabled());
        Host.setting("useAppCommonInfoPage", "true");
        assertTrue(CommonInfoPageSwitch.isCommonInfoPageEnabled());
    }

    @Test
    public void dimensAreReadAsNumbers() {
        Activity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        assertEquals(20, LoginUtils.getInstance().getDimenValue("jh_text_20"));
        // An unknown dimen name falls back to 14.
        assertEquals(14, LoginUtils.getInstance().getDimenValue("no_such_dimen"));
        assertEquals("Log in again", LoginUtils.getInstance().getStringRes("jh_re_login"));
        activity.finish();
    }
}

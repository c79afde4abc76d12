/*
 * Tests how ChannelUtil decides a channel from the UMENG_CHANNEL setting, which can be a single
 * name, a list separated by "|", or name:weight entries. freshChannelUtil mimics a new process by
 * clearing the static instance and running init again, while shared preferences persist. Because
 * of that, a decided channel sticks until common_sdk_prefs is cleared.
 */
package app.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

import example.Host;

@RunWith(RobolectricTestRunner.class)
public class ChannelUtilTest {

    /**
     * The channel a new app process decides from the UMENG_CHANNEL setting.
     */
    private static ChannelUtil freshChannelUtil(String umengChannel) throws Exception {
        Host.setting("UMENG_CHANNEL", umengChannel);
        Field instance = ChannelUtil.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Nulling the private singleton makes getInstance build a new object, as a restart would;
        // preferences are not touched.
        instance.set(null, null);
        ChannelUtil channelUtil = ChannelUtil.getInstance();
        channelUtil.init(RuntimeEnvironment.getApplication());
        return channelUtil;
    }

    @Test
    public void channelIsDecidedFromTheManifestAndKept() throws Exception {
        Host.setting("PublishLocal", "US:us");
        ChannelUtil single = freshChannelUtil("google");
        // A single name gives a channel starting with "google-" and a channel id of -1.
        assertEquals("google-", single.selectChannel().substring(0, 7));
        assertEquals(-1, single.getChannelIdInt());

        // The decided channel is stored: a new process keeps it whatever the setting says now.
        assertEquals(single.selectChannel(), freshChannelUtil("other").selectChannel());
    }

    @Test
    public void multipleChannelsPickOneAndWeightsDecide() throws Exception {
        ChannelUtil multi = freshChannelUtil("amazon|samsung|huawei");
        String chosen = multi.selectChannel();
        assertTrue(List.of("amazon", "samsung", "huawei").contains(chosen));
        // The id is the chosen name's position in the list, so samsung gives 1; the base channel
        // is the first entry.
        assertEquals(List.of("amazon", "samsung", "huawei").indexOf(chosen), multi.getChannelIdInt());
        assertEquals("amazon", multi.getBaseChannel());

        // Without clearing, the channel stored by the case above would be kept whatever the new
        // setting says.
        RuntimeEnvironment.getApplication().getSharedPreferences("common_sdk_prefs", 0).edit().clear().commit();
        ChannelUtil weighted = freshChannelUtil("amazon:0|samsung:100");
        // A weight of 0 never wins, so samsung:100 is the only possible pick.
        assertEquals("samsung", weighted.selectChannel());
        assertEquals(1, weighted.getChannelIdInt());
        assertTrue(weighted.hasMultipleChannels());
    }

    @Test
    public void weightsThatAllAreZeroGiveNoChannel() throws Exception {
        assertEquals("", freshChannelUtil("amazon:0|samsung:0").selectChannel());
    }
}

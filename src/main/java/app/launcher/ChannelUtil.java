/*
 * Works out which distribution channel, channel index, ad variant and region the app runs under,
 * from manifest meta-data, shared preferences, config values and device language. A lazily created
 * singleton caches each value in its own field. The getters read manifest meta-data, selectChannel
 * picks one entry from a multi-channel string (uniformly or by weight), and saveChannel stores the
 * pick, its index and its ad flag in preferences. init must run first, since several methods read
 * preferences through the context field; in test mode init also lets marker files on external
 * storage force a channel index, channel name or region.
 */
package app.launcher;

import core.ConfigReader;
import core.ActivityStackHolder;
import core.AppNames;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import appinfo.PackageInfoHelper;

import codec.ByteDecoder;

import log.DebugLog;

import com.common.common.AppType;
import com.common.common.Channel;
import com.common.common.FeatureFlags;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.LocaleUtils;
import com.common.common.utils.SharedPreferencesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 渠道工具类
 */
public class ChannelUtil {
    /**
     * Set only by init; null before that, so preference reads that go through it cannot work until
     * init runs, and setChannelId does nothing.
     */
    private Context context;
    /**
     * volatile so the double-checked locking in getInstance never hands another thread a
     * half-built instance.
     */
    private static volatile ChannelUtil instance;
    private static final String sdkChannelKeyA = ByteDecoder.decode(new byte[] {},
                new byte[] {});
    private static final String sdkChannelKeyB = ByteDecoder.decode(new byte[] {},
                new byte[] {});
    private static final String sdkChannelKeyC = ByteDecoder.decode(new byte[] {}, new byte[] {});
    private static final String sdkChannelKeyD = ByteDecoder.decode(new byte[] {},
                new byte[] {});
    /**
     * 渠道分组key,存放在meta-data中。
     */
    private static String channelGroupKey = "CHANNEL_GROUP";
    /**
     * Non-final because the constructor may rebind these keys; every instance method reads them
     * after getInstance has run the constructor.
     */
    private static String umengChannelKey = "UMENG_CHANNEL";
    private static String appChannelKey = ByteDecoder.decode(new byte[] {},
                new byte[] {});
    /**
     * 渠道ID key,存放在share中。
     */
    private static String channelIdKey = "UMENG_CHANNEL_ID";
    /**
     * 广告渠道ID key,存放在share中。
     */
    private static String channelAdIdKey = "UMENG_CHANNEL_AD_ID";
    /**
     * Cache for the raw channel meta-data; an empty value counts as not loaded, so a missing entry
     * is looked up again on each call.
     */
    @Nullable
    private String umengChannelValue = "";
    private String metaChannelValue = "";
    private String publishLocalValue = "";
    /**
     * null means not yet looked up; getChannelGroup turns a failed or missing lookup into an empty
     * string, so the lookup happens only once.
     */
    private String channelGroupValue;
    private String unionChannelValue = "";
    /**
     * null until selectChannel finishes; when selection fails or finds no channel it holds an
     * empty string, which later calls return without retrying.
     */
    private String channelCache;
    private String baseChannelCache;
    private String channelIdText;
    private String channelIdValue;
    private String regionCache;
    private String savedBaseChannel;
    private String localRegionOverride;
    /**
     * regionValue and channelIndex are set only by loadChannelFile in test mode and take
     * precedence in selectChannel and getChannelIdInt; -1 means no override.
     */
    private String regionValue;
    private int channelIndex = -1;
    private static final Pattern pattern = Pattern.compile("");
    private ChannelUtil() {
        // The keys are static, so for the SDK app type this rebinding applies to the whole class;
        // as the constructor runs once, it happens once per process.
        if (AppType.SDK.equals(ActivityStackHolder.getAppType())) {
            umengChannelKey = ByteDecoder.decode(new byte[] {}, new byte[] {});
            appChannelKey = ByteDecoder.decode(new byte[] {}, new byte[] {});
            channelIdKey = ByteDecoder.decode(new byte[] {},
                    new byte[] {});
            channelAdIdKey = ByteDecoder.decode(new byte[] {},
                    new byte[] {});
        }
    }
    /**
     * Double-checked locking: the unsynchronized check avoids the lock once the instance exists,
     * and the second check stops two threads from each building one.
     */
    public static ChannelUtil getInstance() {
        if (instance == null) {
            synchronized (ChannelUtil.class) {
                if (instance == null) {
                    instance = new ChannelUtil();
                }
            }
        }
        return instance;
    }


    /**
     * 加载修改渠道文件
     */
    private void loadChannelFile(Context context) {
        // Everything below runs only in test mode, so normal runs keep regionValue, channelIndex
        // and localRegionOverride at their defaults.
        boolean b = DebugLog.isTestMode();
        String region;
        if (!b) {
            return;
        }
        String umeng = getUmengChannel();
        String apkPath = DebugLog.testModelPath;
        // Without a configured test path, the base path is built from external storage, an
        // APP_TOOLS folder and the resolved app name plus "_CommonTestModel".
        if (TextUtils.isEmpty(apkPath)) {
            String appName = ProcessNameResolver.resolveName(AppNames.DEFAULT.name, context);
            apkPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "APP_TOOLS"
                    + File.separator + appName + "_CommonTestModel";
        }
        boolean empty = TextUtils.isEmpty(umeng);
        // Only a multi-channel string is scanned. For "a:3|b:1" the code checks for base_a, then
        // base_b; the first file found sets regionValue to that name and channelIndex to its
        // position, here 0 or 1.
        if (!empty && umeng.contains("|")) {
            String[] split = umeng.split("\\|");
            for (int i = 0; i < split.length; i++) {
                region = split[i];
                String[] split1 = region.split(":");
                String split0 = split1[0];
                File file = new File(apkPath + "_" + split0);
                if (file.exists()) {
                    this.regionValue = split0;
                    this.channelIndex = i;
                    break;
                }
            }
        }
        String publish = getPublishLocal();
        // PUBLISH_LOCAL holds comma-separated "lang:region" pairs. The region part is the file
        // suffix that is tested, and the first one found becomes the local-region override. The
        // scan runs only when a comma is present, so a single pair is never checked.
        if (!TextUtils.isEmpty(publish) && publish.contains(",")) {
            String[] splits = publish.split(",");
            for (int i = 0; i < splits.length; i++) {
                String same = splits[i];
                String[] sameSplit = same.split(":");
                String right = sameSplit[1];
                Log.e("COM-ChannelUtil", "init: " + right);
                File file = new File(apkPath + "_" + right);
                if (file.exists()) {
                    this.localRegionOverride = right;
                    break;
                }
            }
        }
    }
    /**
     * 保存版本id，当接口返回版本id为空的情况下， 需要保存和上报0或者9。
     */
    private void saveChannelIds() {
        // An ad id of -1 means no selection has been stored yet (or this is not an install
        // version), so selectChannel runs once and both ids are read again.
        int channel = getInstance().getChannelIdInt();
        int adChannel = getInstance().getAdChannelId();
        if (adChannel == -1) {
            getInstance().selectChannel();
            channel = getInstance().getChannelIdInt();
            adChannel = getInstance().getAdChannelId();
        }
        // Channel 0 or -1 is reported as 9 when the ad flag is 1 and as 0 otherwise; any other
        // channel is reported as is. For example channel 0 with ad flag 1 gives "9", and channel 2
        // gives "2".
        int reportChannel = channel;
        if (channel == 0 || channel == -1) {
            if (adChannel == 1) {
                reportChannel = 9;
            } else {
                reportChannel = 0;
            }
        }
        // Both cached strings are filled here, so one call serves both getChannelIdText and
        // getChannelId.
        this.channelIdText = reportChannel + "";
        this.channelIdValue = channel + "";
        // 保存版本ID。
        SharedPreferencesUtil.getInstance().setInt(ActivityStackHolder.getContext(),
                "", reportChannel);
        SharedPreferencesUtil.getInstance().setInt(ActivityStackHolder.getContext(),
                "", channel);
    }
    // 广告AB测试时，渠道末尾的1换成9，否则在末尾追加9
    private String applyAbTestSuffix(String base) {
        // With the ads A/B flag on, "ch01" becomes "ch09" and "chA" becomes "chA9"; with it off,
        // the name comes back unchanged.
        if (FeatureFlags.isAdsABTest()) {
            if (base.endsWith("1")) {
                int end = base.length() - 1;
                base = base.substring(0, (end)) + "9";
            } else {
                base += "9";
            }
        }
        return base;
    }
    // 根据bundle获取版本
    public String getUmengChannel() {
        // An exception, such as absent meta-data, is printed and leaves the cache as it was, so
        // the next call tries the lookup again.
        if (TextUtils.isEmpty(umengChannelValue)) {
            try {
                Object downloadCode = PackageInfoHelper.getApplicationInfo(ActivityStackHolder.getContext()).metaData
                        .get(umengChannelKey);
                umengChannelValue = StringUtil.asString(downloadCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return umengChannelValue;
    }
    public String getChannelId() {
        // -9999 is the sentinel for nothing stored, which makes saveChannelIds derive and persist
        // the ids; otherwise the stored number is cached as text.
        if (this.channelIdValue == null) {
            int channelId = SharedPreferencesUtil
                    .getInstance().getInt(ActivityStackHolder.getContext(),
                            "", -9999);
            if (-9999 == channelId) {
                saveChannelIds();
            } else {
                this.channelIdValue = channelId + "";
            }
        }
        return channelIdValue;
    }
    /**
     * 是否是应用商店渠道
     */
    public boolean isStoreChannel() {
        // The union channel must exactly equal one of the three store constants.
        String unionChannel = getUnionChannel();
        return Channel.GOOGLE.equals(unionChannel) || Channel.SAMSUNG.equals(unionChannel) || Channel.AMAZON
                .equals(unionChannel);
    }
    public String getChannelGroup() {
        if (this.channelGroupValue == null) {
            try {
                Object downloadCode = PackageInfoHelper.getApplicationInfo(ActivityStackHolder.getContext()).metaData
                        .get(channelGroupKey);
                channelGroupValue = StringUtil.asString(downloadCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (channelGroupValue == null) {
                channelGroupValue = "";
            }
        }
        return channelGroupValue;
    }
    public int getAdChannelId() {
        // Non-install versions always get -1. If the int read throws, the same key is read again
        // as a string and parsed, falling back to -1.
        boolean installVersion = FeatureFlags.isInstallVersion(context);
        if (!installVersion) {
            return -1;
        }
        try {
            return SharedPreferencesUtil.getInstance().getInt(context, channelAdIdKey, -1);
        } catch (Exception e) {
            DebugLog.logError("获取渠道ID出错:" + e.getMessage());
        }
        try {
            return StringUtil.parseInt(SharedPreferencesUtil.
                    getInstance().getString(context, channelAdIdKey, "-1"), -1);
        } catch (Exception e) {
            DebugLog.logError("获取渠道ID出错2:" + e.getMessage());
            return -1;
        }
    }
    public String getAppChannel() {
        // A stored value wins. Otherwise the channel meta-data value is copied into preferences so
        // later calls skip the manifest. An empty string comes back when neither has a value.
        String appChannel = SharedPreferencesUtil.getInstance().getString(context, appChannelKey, "");
        if (!TextUtils.isEmpty(appChannel)) {
            return appChannel;
        }
        String channel = "";
        try {
            channel = getMetaChannel();
            DebugLog.logDebug("COM-ChannelUtil", "getAppChannel2---channel2:" + channel);
            if (!TextUtils.isEmpty(channel)) {
                SharedPreferencesUtil.getInstance().setString(context, appChannelKey, channel);
                return channel;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        DebugLog.logDebug("COM-ChannelUtil", ByteDecoder.decode(new byte[] {}, new byte[] {}));
        return "";
    }

    /**
     * Stores the context before loadChannelFile so that the test-mode overrides are in place
     * before any channel method runs.
     */
    public void init(Context context) {
        this.context = context;
        loadChannelFile(context);
    }

    public String getChannelIdText() {
        if (this.channelIdText == null) {
            int channelId = SharedPreferencesUtil
                    .getInstance().getInt(ActivityStackHolder.getContext(),
                            "", -9999);
            if (-9999 == channelId) {
                saveChannelIds();
            } else {
                this.channelIdText = channelId + "";
            }
        }
        return channelIdText;
    }
    public String getMetaChannel() {
        if (TextUtils.isEmpty(metaChannelValue)) {
            try {
                Object downloadCode = PackageInfoHelper.getApplicationInfo(ActivityStackHolder.getContext()).metaData
                        .get(appChannelKey);
                metaChannelValue = StringUtil.asString(downloadCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return metaChannelValue;
    }
    public int getChannelIdInt() {
        // A channel index forced in test mode wins over the stored index.
        if (this.channelIndex != -1) {
            return this.channelIndex;
        }
        try {
            // If the int read throws, the key is read again as a string and parsed, and -1 is the
            // final fallback.
            return SharedPreferencesUtil.getInstance().getInt(context, channelIdKey, -1);
        } catch (Exception e) {
            DebugLog.logError("获取渠道ID出错:" + e.getMessage());
        }
        try {
            return StringUtil.parseInt(SharedPreferencesUtil.
                    getInstance().getString(context, channelIdKey, "-1"), -1);
        } catch (Exception e) {
            DebugLog.logError("获取渠道ID出错2:" + e.getMessage());
            return -1;
        }
    }
    /**
     * 获取区域
     */
    public String getRegion() {
        // On first use a missing stored value is computed by getLocalRegion and persisted; after
        // that the field cache serves every call.
        if (this.regionCache == null) {
            String val = SharedPreferencesUtil
                    .getInstance().getString(ActivityStackHolder.getContext(),
                            "", null);
            if (val == null) {
                val = ChannelUtil.getInstance().getLocalRegion();
                SharedPreferencesUtil.getInstance().setString(ActivityStackHolder.getContext(), "",
                        val);
            }
            this.regionCache = val;
        }
        return regionCache;
    }

    public String selectChannel() {
        // Lookup order: test-mode override, in-memory cache, channel stored in preferences, and
        // only then a fresh pick from the channel meta-data.
        if (!TextUtils.isEmpty(regionValue)) {
            return regionValue;
        }
        if (channelCache != null) {
            return channelCache;
        }

        String umengcha = SharedPreferencesUtil.getInstance().getString(context, umengChannelKey, "");
        if (!TextUtils.isEmpty(umengcha)) {
            channelCache = umengcha;
            return channelCache;
        }

        try {
            String channelstr = getUmengChannel();
            // An empty meta-data channel is cached as an empty string, so later calls return it
            // without reading the manifest again.
            if (TextUtils.isEmpty(channelstr)) {
                DebugLog.logWarning("COM-ChannelUtil",
                        "");
                channelCache = "";
                return "";
            }

            // Pipe-separated names with no weights: each name is equally likely. Only the first
            // name gets a coin flip for the ad variant: 0 saves it as is with ad id 0, and 1 saves
            // the A/B-suffixed name with ad id 1. Other names are saved with ad id -1.
            if (channelstr.contains("|") && !channelstr.contains(
                    ":")) {
                //多渠道。没有比例
                DebugLog.logDebug("COM-ChannelUtil", "多渠道。没有比例"
                        + channelstr);
                String[] channels = channelstr.split("\\|");
                int random = ProcessNameResolver.randomInt(0, channels.length - 1);
                String chan = channels[random];
                if (random == 0) {
                    int nonad = ProcessNameResolver.randomInt(0, 1);
                    if (nonad == 0) {
                        return saveChannel(chan, random, nonad);
                    } else {
                        return saveChannel(applyAbTestSuffix(chan), random, nonad);
                    }
                } else {
                    return saveChannel(chan, random, -1);
                }
            } else if (channelstr.contains("|") && channelstr
                    .contains(":")) {
                //多渠道，有比例。
                DebugLog.logDebug("COM-ChannelUtil", "多渠道。有比例："
                        + channelstr);
                // Each entry is "name:weight". A missing or non-numeric weight throws, and so does
                // a zero total; both are caught below, reported, and leave an empty cached
                // channel.
                List<WeightedChannel> weightedChannels = new ArrayList<>();
                String[] channels = channelstr.split("\\|");

                int total = 0;
                int index = 0;
                for (String channel : channels) {
                    String[] split = channel.split(":");
                    String key = split[0];
                    int value = Integer.parseInt(split[1]);
                    total += value;
                    weightedChannels.add(new WeightedChannel(index, value, key));
                    index++;
                }
                if (total == 0) {
                    String message = "当前渠道配置有误，请检查渠道比例配置是否都为0";
                    throw new IllegalArgumentException(message);
                }

                //获取渠道随机数
                double random = Math.random();
                DebugLog.logDebug("COM-ChannelUtil", "渠道随机数："
                        + random);
                int cur = 0;
                // Each entry covers [start, end] of the cumulative weights over the total. For
                // "a:1|b:3" the total is 4, a covers [0,0.25] and b covers [0.25,1.0]; a random
                // value of 0.4 picks b, index 1, saved with ad id -1. A value on a boundary goes
                // to the earlier entry. The cur > 0 test stops leading zero-weight entries, whose
                // range is [0,0], from catching a draw of exactly 0.
                for (int i = 0; i < weightedChannels.size(); i++) {
                    WeightedChannel weightedChannel = weightedChannels.get(i);
                    int weight = weightedChannel.getWeight();
                    weightedChannel.setStartRatio((cur / (total * 1.0)));
                    cur += weight;
                    weightedChannel.setEndRatio((cur / (total * 1.0)));
                    if (cur > 0 && random >= weightedChannel.getStartRatio() && random <= weightedChannel
                            .getEndRatio()) {
                        DebugLog.logDebug("COM-ChannelUtil",
                                "渠道随机数匹配到的区间：" + weightedChannel.getStartRatio() + "" + weightedChannel.getEndRatio());
                        int channelIndex = weightedChannel.getIndex();
                        DebugLog.logDebug("COM-ChannelUtil",
                                weightedChannel.getIndex() + "");
                        String randomChan = weightedChannel.getName();
                        DebugLog.logDebug("COM-ChannelUtil",
                                "渠道随机数匹配到的渠道：" + randomChan);
                        if (channelIndex == 0) {
                            int nonad = ProcessNameResolver.randomInt(0, 1);
                            if (nonad == 0) {
                                return saveChannel(randomChan, channelIndex, nonad);
                            }
                            return saveChannel(applyAbTestSuffix(randomChan), channelIndex, nonad);
                        } else {
                            return saveChannel(randomChan, channelIndex, -1);
                        }
                    }
                }
            } else {
                // A single channel also gets the ad-variant coin flip but is saved with index -1.
                DebugLog.logDebug("COM-ChannelUtil", "只有单一渠道：" + channelstr);
                int nonad = ProcessNameResolver.randomInt(0, 1);
                if (nonad == 0) {
                    return saveChannel(channelstr, -1, nonad);
                } else {
                    return saveChannel(applyAbTestSuffix(channelstr), -1, nonad);
                }

            }
        } catch (Exception e) {
            // Reached by parse errors and the zero-total case; the failure is logged, reported,
            // and then an empty channel is cached below.
            DebugLog.logDebug("COM-ChannelUtil", "渠道读取异常：" + e.getMessage());
            ErrorReporter.getInstance().report(context, "渠道读取异常:" + e.getMessage(), true);
        }
        channelCache = "";
        return "";
    }


    /**
     * One parsed weighted entry: its position, weight and name, plus the start and end ratios that
     * selectChannel fills while it walks the cumulative weights.
     */
    static class WeightedChannel {

        // 索引
        private int   index;
        // 权重
        private int   weight;
        // 渠道名字
        private String name;
        // 开始权重比例
        private double startRatio;
        // 结束权重比例
        private double endRatio;

        public WeightedChannel(int index, int weight, String name) {
            this.index = index;
            this.weight = weight;
            this.name = name;
        }

        public int getWeight() {
            return weight;
        }

        public String getName() {
            return name;
        }

        public double getStartRatio() {
            return startRatio;
        }

        public void setStartRatio(double startRatio) {
            this.startRatio = startRatio;
        }

        public double getEndRatio() {
            return endRatio;
        }

        public void setEndRatio(double endRatio) {
            this.endRatio = endRatio;
        }

        public int getIndex() {
            return index;
        }

    }

    /**
     * Returns the name of the first entry with any weight removed, so "a:1|b:3" gives "a". No
     * region suffix is added and nothing is cached; the result is an empty string when no channel
     * is configured.
     */
    public String getBaseChannel() {
        String chan = "";
        try {
            String umengChannel = ChannelUtil.getInstance().getUmengChannel();
            if (umengChannel == null || umengChannel.isEmpty()) {
                DebugLog.logInfo("渠道标识为空");
            } else {
                String[] split = umengChannel.split("\\|");
                chan = split[0];
                if (chan.contains(":")) {
                    chan = chan.substring(0, chan.indexOf(":"));
                }
                DebugLog.logInfo("" + chan);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return chan;
    }

    /**
     * 保存渠道，尤其是多渠道
     */
    public String saveChannel(String channel, int channelid, int advid) {
        // The region is appended before storing, so the stored and cached channel includes it;
        // channel "x" with region "DE" becomes "x-DE". This applies when the channel contains the
        // hard-coded store substring or when the channelEndWithLocal config is true.
        boolean channelEndWithLocal = ConfigReader.getBoolean("channelEndWithLocal", false);
        if (channel.contains("google") || channelEndWithLocal) {
            channel = channel + "-" + getLocalRegion();
        }
        // Channel, index and ad id are written together; selectChannel, getChannelIdInt and
        // getAdChannelId read them back on later calls.
        SharedPreferencesUtil.getInstance().setString(context,
                umengChannelKey, channel);
        SharedPreferencesUtil.getInstance().setInt(context,
                channelIdKey, channelid);
        SharedPreferencesUtil.getInstance().setInt(context, channelAdIdKey,
                advid);
        DebugLog.logDebug("COM-ChannelUtil",
                "渠道,channel=" + channel + ", channel id = " + channelid + "" + advid);
        channelCache = channel;
        return channel;
    }

    /**
     * Only the preference is updated. getChannelIdInt sees the new id on its next read unless a
     * test-mode index is set, while the already cached channelIdValue and channelIdText keep their
     * old values.
     */
    public void setChannelId(int channelId) {
        if (this.context != null) {
            SharedPreferencesUtil.getInstance().setInt(context,
                    channelIdKey, channelId);
            DebugLog.logInfo("外部设置渠道ID为:" + channelId);
        }
    }

    /**
     * 本地地区，第一次获取地区什么就是什么。后面都不在改变。
     */
    public String getLocalRegion() {
        // Resolution order: test-mode override, then the stored value, then a value computed once
        // from the PublishLocal config and the device languages.
        if (!TextUtils.isEmpty(localRegionOverride)) {
            return localRegionOverride;
        }

        String key = "APPLocal";
        String local = SharedPreferencesUtil.getInstance().getString(context, key, "");
        if (!TextUtils.isEmpty(local)) {
            DebugLog.logDebug("COM-ChannelUtil", "" + local);
            return local;
        }
        String countryCode = "";
        String mobileLangs = DevicesUtils.getMobileLanguages(context);

        String currentLocale = LocaleUtils.getInstance().getLocale(context);
        String networkCountryIso = DevicesUtils.getNetworkCountryIso(context);

        String publishLocal = "";
        String pushRegion = ConfigReader.getString("PublishLocal", "");
        // PublishLocal is used only when it contains a colon; otherwise no pairs are matched and
        // the country code stays empty.
        if (pushRegion != null && pushRegion.length() != 0 && pushRegion.contains(":")) {
            publishLocal = pushRegion;
        }

        DebugLog.logDebug("COM-ChannelUtil",
                "" + currentLocale + "" + networkCountryIso + ""
                        + mobileLangs + "" + publishLocal);

        // get country by publish local.
        String curpublishLocal = publishLocal;
        // Every "lang:country" pair whose lang ends the device language string sets the country,
        // and the loop does not stop, so the last match wins. With "en:US,zh:CN" and languages
        // ending in "zh", the result is "CN". The current locale and network country are only
        // logged.
        String[] split = curpublishLocal.split(",");
        if (split != null && split.length > 0) {
            for (int i = 0; i < split.length; i++) {
                String subLocal = split[i];
                String[] split1 = subLocal.split(":");
                if (split1.length == 2) {
                    if (mobileLangs.endsWith(split1[0]))
                        countryCode = split1[1];
                }
            }
        }

        DebugLog.logDebug("COM-ChannelUtil", "首次获取地区:" + countryCode);
        // An empty result is stored too, but the isEmpty check above ignores it, so the region is
        // computed again on the next call until a match is found.
        SharedPreferencesUtil.getInstance().setString(context,
                key, countryCode);
        return countryCode;
    }
    /**
     * Reads the PUBLISH_LOCAL meta-data and caches it only when non-empty; loadChannelFile parses
     * its "lang:region" pairs.
     */
    public String getPublishLocal() {
        if (TextUtils.isEmpty(publishLocalValue)) {
            try {
                Object bu = PackageInfoHelper.getApplicationInfo(ActivityStackHolder.getContext()).metaData
                        .get("PUBLISH_LOCAL");
                publishLocalValue = StringUtil.asString(bu);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return publishLocalValue;
    }

    /**
     * Same pattern as getRegion: a missing stored value is filled from getBaseChannel, persisted,
     * then served from the field.
     */
    public String getSavedBaseChannel() {
        if (this.savedBaseChannel == null) {
            String val = SharedPreferencesUtil
                    .getInstance().getString(ActivityStackHolder.getContext(),
                            "", null);
            if (val == null) {
                val = ChannelUtil.getInstance().getBaseChannel();
                SharedPreferencesUtil.getInstance().setString(ActivityStackHolder.getContext(), "",
                        val);
            }
            this.savedBaseChannel = val;
        }
        return savedBaseChannel;
    }

    /**
     * check channel is more than one. return true if more than one.
     */
    public boolean hasMultipleChannels() {
        // True when the channel meta-data holds more than one pipe-separated entry.
        String umengChannel = getUmengChannel();
        if (umengChannel != null) { return umengChannel
                .contains("|"); }
        return false;
    }

    public String getUnionChannel() {
        // Built from the first configured entry, not from the selected channel: the weight is
        // removed and the region suffix is added under the same rule as saveChannel. Only a
        // non-empty result is cached.
        if (!TextUtils.isEmpty(unionChannelValue)) {
            return unionChannelValue;
        }
        try {
            String umengChannel = ChannelUtil.getInstance().getUmengChannel();
            if (umengChannel == null || umengChannel.isEmpty()) {
                DebugLog.logDebug("COM-ChannelUtil",
                        "友盟渠道为空");
            } else {
                String[] split = umengChannel.split("\\|");
                String chan = split[0];
                if (chan.contains(":")) {
                    // 去掉渠道的比例
                    int pos = chan.indexOf(":");
                    chan = chan.substring(0, pos);
                }
                boolean channelEndWithLocal = ConfigReader.getBoolean("channelEndWithLocal", false);
                if (chan.contains("google") || channelEndWithLocal) {
                    chan = chan + "-" + getLocalRegion();
                }
                unionChannelValue = chan;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return unionChannelValue;
    }

    /**
     * Same pattern as getRegion, with the group from getChannelGroup kept in baseChannelCache.
     */
    public String getChannelGroupCache() {
        if (this.baseChannelCache == null) {
            String val = SharedPreferencesUtil
                    .getInstance().getString(ActivityStackHolder.getContext(),
                            "", null);
            if (val == null) {
                val = ChannelUtil.getInstance().getChannelGroup();
                SharedPreferencesUtil.getInstance().setString(ActivityStackHolder.getContext(), "",
                        val);
            }
            this.baseChannelCache = val;
        }
        return baseChannelCache;
    }
}

/*
 * Tracks launches and play history in persistent key-value stores: a launch count per version
 * name, a count per launcher-day value, the previous launch timestamp, the first play time in
 * seconds, a play count, and counters of new days and new highest levels. The constructor loads
 * the per-version count and records the launch time, so creating the singleton is itself a launch
 * record. getLaunchDays caches firstPlayMillis, which updateDayCount reads; if getLaunchDays has
 * not run first, updateDayCount treats the current day as day 1. The day and level counters both
 * pass through initStoredLevel, which can switch them off for the rest of the instance's life.
 * Where first play time and play count are read, C_GAME_APP apps use ConfigStore; other apps use
 * the ActivityStackHolder store and copy values from ConfigStore when the oldVersion.txt asset is
 * present.
 */
package app.launcher;

import android.content.Context;
import android.content.res.AssetManager;

import com.common.common.AppType;
import com.common.common.FeatureFlags;
import com.common.common.utils.SharedPreferencesUtil;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class LaunchDayTracker {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile LaunchDayTracker instance;
    /**
     * Count stored under UpdateUserLauncherCount_ plus the version name, so each version counts
     * separately; loaded in the constructor and refreshed by incrementLaunchCount.
     */
    private int launchCount;
    private int dailyLaunchCount;
    /**
     * Set to true by updateDailyCount when the stored count was 0; nothing resets it to false
     * after construction.
     */
    private boolean firstLaunchToday;
    /**
     * The timestamp read before recordLaunchTime overwrites it, so it holds the previous launch
     * time and is 0 when none was stored.
     */
    private long lastLaunchTime;
    /**
     * Cleared by initStoredLevel; once false, updateDayCount and updateLevelCount return 0 for
     * this instance.
     */
    private boolean active;
    /**
     * Milliseconds since epoch, set only by getLaunchDays; 0 until that runs.
     */
    private long firstPlayMillis;

    /**
     * These four are null until first loaded from shared preferences, then cached so later calls
     * skip the read.
     */
    private Integer storedLevel;
    private Integer levelCount;
    private Integer maxDay;
    private Integer dayCount;

    private LaunchDayTracker() {
        launchCount = 0;
        dailyLaunchCount = 0;
        firstLaunchToday = false;
        lastLaunchTime = 0;
        active = true;
        String versionName = core.ActivityStackHolder.getVersionName(core.ActivityStackHolder.getContext());
        launchCount = core.ActivityStackHolder.getInt("UpdateUserLauncherCount_" + versionName, 0);
        recordLaunchTime();
    }

    public static LaunchDayTracker getInstance() {
        if (instance == null) {
            synchronized (LaunchDayTracker.class) {
                if (instance == null) {
                    instance = new LaunchDayTracker();
                }
            }
        }
        return instance;
    }

    /**
     * The key includes FeatureFlags.getLauncherDays, so each distinct value gets its own counter;
     * for example a stored 0 sets firstLaunchToday and writes 1.
     */
    private void updateDailyCount(Context context) {
        String key = "UpdateUserLauncherCount_" + FeatureFlags.getLauncherDays(context);
        dailyLaunchCount = core.ActivityStackHolder.getInt(key, 0);
        if (dailyLaunchCount == 0) {
            firstLaunchToday = true;
        }
        dailyLaunchCount++;
        core.ActivityStackHolder.setInt(key, dailyLaunchCount);
    }

    /**
     * Returns seconds since epoch as an int, or 0 for a null context. For C_GAME_APP a missing
     * value gives the current time without saving it. Other apps copy the ConfigStore value when
     * oldVersion.txt is bundled, and save the current time if the value is still 0.
     */
    public static int getFirstPlayTime(Context context) {
        int ret = 0;
        if (null != context) {
            String appType = core.ActivityStackHolder.getAppType();
            if (AppType.C_GAME_APP.equals(appType)) {
                ConfigStore ct = ConfigStore.getInstance(context);
                ret = ct.getInt("user_firstPlayTime", ret);
                if (0 == ret) {
                    ret = (int) (System.currentTimeMillis() / 1000);
                }
            } else {
                ret = core.ActivityStackHolder.getInt("user_firstPlayTime", ret);
                if (0 == ret
                        && assetExists("oldVersion.txt")) {
                    ConfigStore ct = ConfigStore.getInstance(context);
                    ret = ct.getInt("user_firstPlayTime", ret);
                    core.ActivityStackHolder.setInt("user_firstPlayTime", ret);
                }
                if (0 == ret) {
                    ret = (int) (System.currentTimeMillis() / 1000);
                    core.ActivityStackHolder.setInt("user_firstPlayTime", ret);
                }
            }
        }
        return ret;
    }

    /**
     * Opens and closes the asset only to test that it exists; any exception, including a missing
     * file, is logged and gives false.
     */
    private static boolean assetExists(String path) {
        AssetManager assetManager = core.ActivityStackHolder.getContext().getAssets();
        try {
            InputStream inputStream = assetManager.open(path);
            inputStream.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.log("COM-AppLuncherDay", path + "");
        }
        return false;
    }

    /**
     * Reads the stored play count without incrementing it; with nothing stored it gives 1, and
     * non-game apps also save that 1.
     */
    public static int getPlayTimes(Context context) {
        int ret = 0;
        if (null != context) {
            int retr = 1;
            String appType = core.ActivityStackHolder.getAppType();
            if (AppType.C_GAME_APP.equals(appType)) {
                ConfigStore ct = ConfigStore.getInstance(context);
                ret = ct.getInt("user_playTimes", ret);
                if (0 == ret) {
                    ret = retr;
                }
            } else {
                ret = core.ActivityStackHolder.getInt("user_playTimes", ret);
                if (0 == ret
                        && assetExists("oldVersion.txt")) {
                    ConfigStore ct = ConfigStore.getInstance(context);
                    ret = ct.getInt("user_playTimes", ret);
                    core.ActivityStackHolder.setInt("user_playTimes", ret);
                }
                if (0 == ret) {
                    ret = retr;
                    core.ActivityStackHolder.setInt("user_playTimes", ret);
                }
            }
        }
        return ret;
    }

    /**
     * Loads the stored highest level once; -1 means none is stored. Only lvl 1 seeds storage. Any
     * other lvl on a fresh store sets active to false, so a first call with lvl 3 makes this and
     * every later call return false, even with lvl 1.
     */
    public boolean initStoredLevel(int lvl) {
        if (!this.active) {
            return false;
        }
        if (null == this.storedLevel) {
            int value = SharedPreferencesUtil.getInstance().getInt(stringdecoder.ByteDecoder.decode(new byte[]{}, new byte[]{}), -1);
            if (value == -1) {
                if (lvl != 1) {
                    this.active = false;
                    return false;
                }
                SharedPreferencesUtil.getInstance().setInt(stringdecoder.ByteDecoder.decode(new byte[]{}, new byte[]{}), lvl);
                value = lvl;
            }
            this.storedLevel = value;
        }
        return true;
    }

    public boolean isFirstLaunchToday() {
        return firstLaunchToday;
    }

    public long getLastLaunchTime() {
        return lastLaunchTime;
    }

    /**
     * Returns a 1-based day number since first play, or 0 when no context is available. Non-game
     * apps seed and copy the first play time the same way getFirstPlayTime does.
     */
    public int getLaunchDays(Context context) {
        Context ctx;
        if (null == context) {
            ctx = core.ActivityStackHolder.getContext();
        } else {
            ctx = context;
        }
        if (ctx == null) {
            return 0;
        }
        long startTime = 0;
        String appType = core.ActivityStackHolder.getAppType();
        if (AppType.C_GAME_APP.equals(appType)) {
            ConfigStore ct = ConfigStore.getInstance(ctx);
            // Multiplying the int seconds by 1000L widens to long before the product can overflow
            // int.
            startTime = ct.getInt("user_firstPlayTime", (int) startTime) * 1000L;
        } else {
            int ret = core.ActivityStackHolder.getInt("user_firstPlayTime", (int) startTime);
            startTime = ret;
            if (0 == startTime
                    && assetExists("oldVersion.txt")) {
                ConfigStore ct = ConfigStore.getInstance(ctx);
                ret = ct.getInt("user_firstPlayTime", (int) startTime);
                core.ActivityStackHolder.setInt("user_firstPlayTime", ret);
                startTime = ret;
            }
            if (0 == startTime) {
                startTime = System.currentTimeMillis() / 1000;
                core.ActivityStackHolder.setInt("user_firstPlayTime", (int) startTime);
            }
            // Converts to milliseconds only after seeding, so the stored value stays in seconds.
            startTime *= 1000;
        }
        // Cached for updateDayCount.
        firstPlayMillis = startTime;
        // Only reachable for C_GAME_APP with no stored time, because the other branch seeds the
        // current time first.
        if (0 == startTime) {
            if (DebugLog.enabled) {
                long curTime = System.currentTimeMillis();
                // Debug logs format times in the Asia/Shanghai zone and run only when
                // DebugLog.enabled.
                TimeZone tz = TimeZone.getTimeZone("Asia/Shanghai");
                String curDateStr = ProcessNameResolver.formatTime(curTime, packagehelper.FormatHolder.createFormat(), tz);
                core.ActivityStackHolder.log("COM-AppLuncherDay", String.format(Locale.ENGLISH, "首次运行，记录时间:%s", curDateStr));
            }
            return 1;
        } else if (startTime > 0) {
            long curTime = System.currentTimeMillis();
            if (DebugLog.enabled) {
                TimeZone tz = TimeZone.getTimeZone("Asia/Shanghai");
                SimpleDateFormat formater = packagehelper.FormatHolder.createFormat();
                String startDateStr = ProcessNameResolver.formatTime(startTime, formater, tz);
                String curDateStr = ProcessNameResolver.formatTime(curTime, formater, tz);
                core.ActivityStackHolder.log("COM-AppLuncherDay", String.format(Locale.ENGLISH, "获取启动日期，首次运行时间:%s, 当前时间:%s", startDateStr, curDateStr));
            }

            // Adds 1 to the ProcessNameResolver.daysBetween result, so a difference of 2 gives day
            // 3.
            return ProcessNameResolver.daysBetween(startTime, curTime) + 1;
        } else {
            return 0;
        }
    }

    /**
     * Reads the old timestamp into lastLaunchTime before writing. It writes only if the clock has
     * moved forward, so a clock set backwards keeps the later stored time. Calling it again in the
     * same process makes lastLaunchTime this launch's time.
     */
    public void recordLaunchTime() {
        String KEY_LAST_LAUNCH_TIME = "AppLastLaunchTime";
        SharedPreferencesUtil ut = SharedPreferencesUtil.getInstance();
        lastLaunchTime = ut.getLong(KEY_LAST_LAUNCH_TIME, 0);
        long curTime = System.currentTimeMillis();
        if (curTime > lastLaunchTime) {
            ut.setLong(KEY_LAST_LAUNCH_TIME, curTime);
        }
        DebugLog.log("COM-AppLuncherDay", "appLastLaunchTime.>" + lastLaunchTime + "<..curTime..>" + curTime);
    }

    /**
     * Returns 0 while level tracking is inactive. Otherwise it returns how many times a new
     * highest day has been seen, not the calendar days elapsed.
     */
    public int updateDayCount(int lvl) {
        if (!initStoredLevel(lvl)) {
            return 0;
        }
        int curDay = 1;
        // Whole elapsed days plus 1; for example, 36 hours after first play gives 129600000 /
        // 86400 / 1000 = 1, so day 2. The clamp covers a clock set before the first play time.
        if (0 != firstPlayMillis) {
            curDay = (int) ((System.currentTimeMillis() - firstPlayMillis) / 86400L / 1000L) + 1;
            if (curDay <= 0) {
                curDay = 1;
            }
        }
        // On first load with nothing stored, maxDay is seeded with today's day and dayCount with
        // 1, so the first day counts once.
        if (null == maxDay) {
            int value = SharedPreferencesUtil.getInstance().getInt(stringdecoder.ByteDecoder.decode(new byte[]{}, new byte[]{}), -1);
            if (value == -1) {
                SharedPreferencesUtil.getInstance().setInt(stringdecoder.ByteDecoder.decode(new byte[]{}, new byte[]{}), curDay);
                value = curDay;
            }
            maxDay = value;
        }
        if (null == dayCount) {
            int value = SharedPreferencesUtil.getInstance().getInt(stringdecoder.ByteDecoder.decode(new byte[]{}, new byte[]{}), -1);
            if (value == -1) {
                value = 1;
                SharedPreferencesUtil.getInstance().setInt(stringdecoder.ByteDecoder.decode(new byte[]{}, new byte[]{}), value);
            }
            dayCount = value;
        }
        // Only an increase in day number counts, and it counts once however many days were
        // skipped; for example, maxDay 2 and curDay 5 give maxDay 5 and dayCount plus 1.
        if (curDay > maxDay) {
            maxDay = curDay;
            SharedPreferencesUtil.getInstance().setInt(stringdecoder.ByteDecoder.decode(new byte[]{}, new byte[]{}), maxDay);
            dayCount = dayCount + 1;
            SharedPreferencesUtil.getInstance().setInt(stringdecoder.ByteDecoder.decode(new byte[]{}, new byte[]{}), dayCount);
        }
        return dayCount;
    }

    /**
     * Gives the per-version count only when FeatureFlags.isInstallVersion is false; otherwise 0.
     */
    public int getNonInstallLaunchCount() {
        Context ctx = core.ActivityStackHolder.getContext();
        if (!FeatureFlags.isInstallVersion(ctx)) {
            return launchCount;
        }
        return 0;
    }

    /**
     * Rereads the stored count before incrementing, so it adds to whatever is persisted rather
     * than to the cached field. It then bumps the per-launcher-day counter too. The version name
     * here comes from the given context, while the constructor uses ActivityStackHolder's context.
     */
    public void incrementLaunchCount(Context context) {
        String processInfo = core.ActivityStackHolder.getVersionName(context);
        String key = "UpdateUserLauncherCount_" + processInfo;
        launchCount = core.ActivityStackHolder.getInt(key, 0);
        launchCount++;
        core.ActivityStackHolder.setInt(key, launchCount);
        updateDailyCount(context);
        if (DebugLog.enabled) {
            String msg = processInfo + "" + launchCount + "" + dailyLaunchCount + "";
            core.ActivityStackHolder.log("COM-AppLuncherDay", msg);
        }
    }

    /**
     * Both ModuleChecker checks must pass on the application context.
     */
    public boolean isReady() {
        Context applicationContext = core.ActivityStackHolder.getContext();
        boolean available = ModuleChecker.getInstance().isAvailable(applicationContext);
        boolean enabled = ModuleChecker.getInstance().isEnabled(applicationContext);
        return available && enabled;
    }

    /**
     * Returns 0 while level tracking is inactive. The counter is seeded to 1 and rises only when
     * lvl exceeds the stored highest level. For example, with 4 stored, lvl 6 raises it and stores
     * 6; a later lvl 5 changes nothing.
     */
    public int updateLevelCount(int lvl) {
        if (!initStoredLevel(lvl)) {
            return 0;
        }
        if (null == levelCount) {
            int value = SharedPreferencesUtil.getInstance().getInt(stringdecoder.ByteDecoder.decode(new byte[]{}, new byte[]{}), -1);
            if (value == -1) {
                value = 1;
                SharedPreferencesUtil.getInstance().setInt(stringdecoder.ByteDecoder.decode(new byte[]{}, new byte[]{}), value);
            }
            levelCount = value;
        }
        if (lvl > storedLevel) {
            storedLevel = lvl;
            SharedPreferencesUtil.getInstance().setInt(stringdecoder.ByteDecoder.decode(new byte[]{}, new byte[]{}), storedLevel);
            levelCount = levelCount + 1;
            SharedPreferencesUtil.getInstance().setInt(stringdecoder.ByteDecoder.decode(new byte[]{}, new byte[]{}), levelCount);
        }
        return levelCount;
    }

    /**
     * Value as of construction or the last incrementLaunchCount.
     */
    public int getLaunchCount() {
        return launchCount;
    }
}

/*
 * Samples device and app memory figures and reports them as a "performance_info_run" event through
 * EventReporter. All sampling runs on one background HandlerThread owned by the singleton.
 * collectOnce queues a single sample, and startTimer starts a sample that reschedules itself every
 * collectPeriod seconds. A message with what 102 reports under the scene string carried in
 * msg.obj. The thread and handler exist only when the online config enables collection, and that
 * config is read once, when getInstance first builds the instance.
 */
package app.launcher;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.common.common.FeatureFlags;

import core.ActivityStackHolder;

import java.util.HashMap;

import log.DebugLog;

/**
 *  Helper for device performance info collect.
 */
public class DevicePerformanceHelper {

    private String tag = "DevicePerformanceHelper";

    private static volatile DevicePerformanceHelper instance;
    private Handler handler;
    /**
     * Divisors from bytes to KB and to MB.
     */
    private int kbDivisor = 1024;
    private int mbDivisor = 1048576;
    /**
     * Sequence number used as the scene for one-shot and timer samples; it is changed only on the
     * handler thread.
     */
    private int reportCount;

    /**
     * Set by startTimer and never cleared, so the periodic timer starts at most once per instance.
     */
    private boolean timerRunning;
    private boolean memoryInfoCollectEnable;
    /**
     * Seconds between timer samples; StringUtil.toInt is given 60 as its fallback.
     */
    private int collectPeriod;

    private DevicePerformanceHelper(){
        // Get the device config from online config.
        String devicePerformanceCollectEnable = FeatureFlags.getOnlineConfigParams("device_performance_collect_enable");
        // Any nonzero integer enables collection; the fallback 0 leaves it off.
        memoryInfoCollectEnable = StringUtil.toInt(devicePerformanceCollectEnable, 0) != 0;
        String devicePerformanceCollectPeriod = FeatureFlags.getOnlineConfigParams("device_performance_collect_period");
        collectPeriod = StringUtil.toInt(devicePerformanceCollectPeriod, 60);
        if (memoryInfoCollectEnable){
            // When collection is off, handler stays null, which is why collectOnce and startTimer
            // check memoryInfoCollectEnable before using it.
            HandlerThread handlerThread = new HandlerThread(tag);
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper()){
                @Override
                public void handleMessage(Message msg) {
                    String devicePerformanceScene;
                    switch (msg.what) {
                        case 100:
                            // Post-increment, so the first sample reports scene "0", the next "1",
                            // and so on; one-shot and timer samples share the counter.
                            devicePerformanceScene = reportCount++ + "";
                            reportFromHandler(devicePerformanceScene);
                            break;
                        case 101:
                            devicePerformanceScene = reportCount++ + "";
                            reportFromHandler(devicePerformanceScene);
                            // Rescheduling from inside the handler keeps the loop going for the
                            // life of the thread. Example: a period of 60 gives a sample 60000 ms
                            // after the previous one ran.
                            sendEmptyMessageDelayed(101, collectPeriod*1000L);
                            break;
                        case 102:
                            devicePerformanceScene = (String)msg.obj;
                            reportFromHandler(devicePerformanceScene);
                            break;
                    }
                }
            };
        }
    }

    /**
     * Double-checked locking on the volatile field ensures the constructor, and with it the config
     * read and thread start, runs once.
     */
    public static DevicePerformanceHelper getInstance() {
        if (instance == null) {
            synchronized (DevicePerformanceHelper.class) {
                if (instance == null) {
                    instance = new DevicePerformanceHelper();
                }
            }
        }
        return instance;
    }

    public void collectOnce(){
        DebugLog.debug(tag, "memoryInfoCollectEnable = " + memoryInfoCollectEnable);
        if (memoryInfoCollectEnable){
            handler.sendEmptyMessage(100);
        }
    }

    public void startTimer(){
        DebugLog.debug(tag, "memoryInfoCollectEnable = " + memoryInfoCollectEnable +
                        ",devicePerformanceCollectPeriod = " + collectPeriod +
                        ",isTimerRunning = " + timerRunning);
        if (memoryInfoCollectEnable && !timerRunning){
            timerRunning = true;
            // The first timer sample comes after one full period, not at once.
            handler.sendEmptyMessageDelayed(101, collectPeriod * 1000L);
        }
    }

    private void reportFromHandler(String devicePerformanceScene) {
        reportDevicePerformance(devicePerformanceScene);
    }

    private void reportDevicePerformance(String scene) {
        HashMap<String, Object> tracks = new HashMap<>();
        ActivityManager.MemoryInfo systemMemoryInfo = getSystemMemoryInfo(ActivityStackHolder.getContext());
        Debug.MemoryInfo appMemoryInfo = getAppMemoryInfo();
        long appMaxHeapSize = Runtime.getRuntime().maxMemory();
        // Used heap is the committed heap minus its free part.
        long appUseHeapSize = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();

        // Long division before the int cast drops any fraction of an MB.
        tracks.put("device_memory_size", (int)(systemMemoryInfo.totalMem/mbDivisor));
        tracks.put("device_avail_memory_size", (int)(systemMemoryInfo.availMem/mbDivisor));
        tracks.put("device_low_memory", systemMemoryInfo.lowMemory);
        // getTotalPss is in KB, so dividing by 1024 gives MB.
        tracks.put("app_memory_pss_size", (appMemoryInfo.getTotalPss()/kbDivisor));
        tracks.put("app_heap_use_size", (int)(appUseHeapSize/mbDivisor));
        tracks.put("app_max_heap_size", (int)(appMaxHeapSize/mbDivisor));
        tracks.put("app_native_use_size", (int)(Debug.getNativeHeapAllocatedSize()/mbDivisor));
        // True when used heap is at least 85% of max heap; for example, 220 MB of 256 MB is about
        // 0.86, which gives true.
        tracks.put("is_memoey_touch_top", ((float)appUseHeapSize/(float)appMaxHeapSize >= 0.85f));
        tracks.put("scenes", scene);

        DebugLog.debug(tag,"reportDevicePerformance = " + tracks);
        EventReporter.reportEvent("performance_info_run", tracks);
    }

    private ActivityManager.MemoryInfo getSystemMemoryInfo(Context context) {
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        am.getMemoryInfo(memInfo);
        return memInfo;
    }

    private Debug.MemoryInfo getAppMemoryInfo() {
        Debug.MemoryInfo memInfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(memInfo);
        return memInfo;
    }

}

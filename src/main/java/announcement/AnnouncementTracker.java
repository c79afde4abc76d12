/*
 * Reports announcement lifecycle events to EventReporter. The show and request-success events send
 * an empty argument map, while the close event sends a single type argument.
 */
package announcement;

import java.util.HashMap;

import app.launcher.EventReporter;

/**
 * 公告统计
 */
public class AnnouncementTracker {

    /**
     * 公告关闭
     */
    public static void reportClose(int type) {
        HashMap<String, Object> args = new HashMap<>();
        // Only type 1 becomes "stop_service"; any other value, such as 0 or 2, is reported as
        // "common".
        if (type == 1) {// 游戏停服
            args.put("type", "stop_service");
        } else {
            args.put("type", "common");
        }
        EventReporter.reportEvent("announcement_close", args);
    }


    /**
     * 公告显示
     */
    public static void reportShow() {
        HashMap<String, Object> args = new HashMap<>();
        EventReporter.reportEvent("announcement_show", args);

    }

    /**
     * 公告请求成功
     */
    public static void reportRequestSuccess() {
        HashMap<String, Object> args = new HashMap<>();
        EventReporter.reportEvent("announcement_request_success", args);
    }
}

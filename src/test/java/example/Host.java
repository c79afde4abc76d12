package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.function.BooleanSupplier;

import loginserver.LoginServer;

/**
 * The host game's side for the example and the tests: the SDK's settings, the stand-in login
 * server, waiting for answers that come back on the main thread, and pictures of the screen.
 */
public final class Host {
    private static LoginServer server;

    private Host() {
    }

    /**
     * Sets one of the SDK's settings (a meta-data entry of the app's manifest).
     */
    public static void setting(String key, String value) {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg);
        if (info.applicationInfo.metaData == null) {
            info.applicationInfo.metaData = new Bundle();
        }
        info.applicationInfo.metaData.putString(key, value);
    }

    /**
     * The stand-in login server, started once, with the SDK pointed at it.
     */
    public static synchronized LoginServer server() throws Exception {
        if (server == null) {
            server = new LoginServer();
            server.start();
            Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        }
        setting("LOGIN_SERVER_HOST", server.getUrl());
        return server;
    }

    /**
     * The phone account logs in on another device, as the SDK there would: it asks the stand-in
     * server for a code and logs in with it. True when the server let it in.
     */
    public static boolean loginOnAnotherDevice(String account, String deviceId) throws Exception {
        JsonObject request = new JsonObject();
        request.addProperty("subType", 9);
        request.addProperty("account", account);
        request.addProperty("deviceId", deviceId);
        post("/UserPropServ/ctrlztn/sendCode/version/v3", request);
        request.addProperty("type", 3);
        request.addProperty("verifyCode", server().getSentCode(account));
        return post("/UserPropServ/ctrlztn/login/version/v3", request).contains("\"code\":\"0\"");
    }

    private static String post(String path, JsonObject request) throws Exception {
        String data = Base64.getEncoder().encodeToString(request.toString().getBytes(StandardCharsets.UTF_8));
        HttpURLConnection connection = (HttpURLConnection) new URL(server().getUrl() + path).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("ENCODE_DATA=" + URLEncoder.encode(URLEncoder.encode(data, StandardCharsets.UTF_8), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return login.LoginUtils.getInstance().decryptString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /**
     * Runs the main thread, its clock moving with the wall clock, until the condition holds (10 s
     * at most).
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.nanoTime() + 10_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Moves the default time zone so that the local hour is now hour: the SDK's policy reads the
     * wall clock, which a test cannot set.
     */
    public static void localHour(int hour) {
        int utcHour = java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC).getHour();
        int offset = Math.floorMod(hour - utcHour + 12, 24) - 12;
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone(java.time.ZoneOffset.ofHours(offset)));
    }

    /**
     * The shown view of the activity's window whose text is text, or null.
     */
    public static TextView find(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    private static TextView find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // The last added (the dialog on top) first.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The first shown checkbox on the activity's window.
     */
    public static android.widget.CheckBox checkBox(Activity activity) {
        java.util.ArrayDeque<View> views = new java.util.ArrayDeque<>();
        views.add(activity.getWindow().getDecorView());
        while (!views.isEmpty()) {
            View view = views.poll();
            if (view instanceof android.widget.CheckBox && view.isShown()) {
                return (android.widget.CheckBox) view;
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    views.add(((ViewGroup) view).getChildAt(i));
                }
            }
        }
        throw new AssertionError("no checkbox shown");
    }

    /**
     * Taps the shown view with the string resource's text, as a user would.
     */
    public static void tap(Activity activity, String stringName) {
        String text = login.LoginUtils.getInstance().getStringRes(stringName);
        TextView view = find(activity, text);
        if (view == null) {
            throw new AssertionError("nothing shown reads \"" + text + "\"");
        }
        view.performClick();
        idle();
    }

    /**
     * True while a dialog with this tag is on the activity's window.
     */
    public static boolean showing(Activity activity, String tag) {
        View view = activity.getWindow().getDecorView().findViewWithTag(tag);
        return view != null && view.getParent() != null;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * True when the analytics log has an event line that contains text.
     */
    public static boolean reported(String text) {
        return ShadowLog.getLogsForTag("EventReporter").stream().anyMatch(item -> item.msg.contains(text));
    }

    /**
     * Draws the activity's window as the user sees it into target/screens/NAME.png.
     */
    public static File screenshot(Activity activity, String name) throws Exception {
        return screenshot(activity.getWindow().getDecorView(), name);
    }

    /**
     * Draws a window's view (an activity's, a dialog's) into target/screens/NAME.png.
     */
    public static File screenshot(View root, String name) throws Exception {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}

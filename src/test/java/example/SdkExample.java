package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import app.launcher.AesUtil;

@RunWith(RobolectricTestRunner.class)
public class SdkExample {
    @Test
    public void run() {
        ShadowLog.stream = System.out;
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        System.out.println("app " + RuntimeEnvironment.getApplication().getClass());
        System.out.println("aes " + AesUtil.decrypt(AesUtil.encrypt("hello", "k"), "k", null));
        System.out.println("res " + resource.ResourceUtil.getResId("string", "jh_re_login") + " " + login.LoginUtils.getInstance().getStringRes("jh_re_login"));
        System.out.println("dimen " + login.LoginUtils.getInstance().getDimenPx("jh_text_20"));
        System.out.println("cfg " + core.ConfigReader.getString("LOGIN_TYPE", "?") + " " + core.ConfigReader.getInt("gps_cancel_limit", -1));
    }
}

/*
 * Checks that the media CommonUtils joins the Android ID and the device id with a hyphen when
 * READ_PHONE_STATE is granted, and reads version code, version name and label from the package
 * info that TestApp sets.
 */
package com.fendatro.media.utils;

import static com.fendatro.TestApp.app;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.fendatro.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    @Test
    public void deviceParamsAreAndroidIdAndDeviceId() {
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "aid1");
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("imei1");
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Unlike the sdk class at the same default API level, this class includes the IMEI.
        assertEquals("aid1-imei1", CommonUtils.getDeviceParams(app()));
    }

    @Test
    public void packageFacts() {
        TestApp.setPackageFacts();
        assertEquals(7, CommonUtils.getVersionCode(app()));
        assertEquals("1.2.10", CommonUtils.getVersionName(app()));
        assertEquals("Fendatro Game", CommonUtils.getAppName(app()));
        assertEquals(Build.VERSION.SDK_INT, CommonUtils.getAPIVersion());
    }
}

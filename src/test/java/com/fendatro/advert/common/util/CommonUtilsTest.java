/*
 * Tests how the advert CommonUtils picks agent and site ids from the APK zip comment or an asset,
 * joins the Android ID and IMEI only with READ_PHONE_STATE, and reads package facts and int
 * meta-data. resetCaches clears the cached ids by reflection, writes a known Android ID, and is
 * called again mid-test to start a second case afresh.
 */
package com.fendatro.advert.common.util;

import static com.fendatro.TestApp.app;
import static com.fendatro.TestApp.packageInfo;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.fendatro.TestApp;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Before
    public void resetCaches() {
        // Without this, an id cached by an earlier test would be returned instead of being read
        // again.
        ReflectionHelpers.setStaticField(CommonUtils.class, "packageAgentId", null);
        ReflectionHelpers.setStaticField(CommonUtils.class, "packageSiteId", null);
        ReflectionHelpers.setStaticField(CommonUtils.class, "uuid", "");
        ReflectionHelpers.setStaticField(CommonUtils.class, "androidId", "");
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "aid1");
    }

    private static void setChannelAndTarget(int channelId, int target) {
        TestApp.setChannel(channelId);
        packageInfo().applicationInfo.targetSdkVersion = target;
    }

    @Test
    public void target30ReadsOnlyTheApkChannel() throws Exception {
        TestApp.installApkWithComment(temp.getRoot(), "{\"agentId\":\"501\",\"siteId\":602}");
        // Here the package info's targetSdkVersion selects the APK comment: at 30 with channel 68,
        // the agent id 501 and the numeric site id 602 both come back as strings.
        setChannelAndTarget(68, 30);
        assertEquals("501", CommonUtils.getAgentId(app()));
        assertEquals("602", CommonUtils.getSiteId(app()));

        resetCaches();
        // With channel 5 at target 30 the comment is not used, and the package ids are empty
        // rather than read from the asset.
        setChannelAndTarget(5, 30);
        assertEquals("", CommonUtils.getPackageAgentId(app()));
        assertEquals("", CommonUtils.getPackageSiteId(app()));
    }

    @Test
    public void lowerTargetReadsTheAssetOr100000() {
        // At target 29 the asset is read instead, even for channel 1.
        setChannelAndTarget(1, 29);
        assertEquals("200001", CommonUtils.getAgentId(app()));
        assertEquals("300002", CommonUtils.getSiteId(app()));

        resetCaches();
        // Without the app's assets both ids fall back to 100000.
        assertEquals("100000", CommonUtils.getAgentId(TestApp.withoutAssets()));
        assertEquals("100000", CommonUtils.getSiteId(TestApp.withoutAssets()));
    }

    @Test
    public void deviceParamsNeedThePermission() {
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("imei1");
        // The device id is set but the permission is not granted, so the whole result is empty,
        // the Android ID included.
        assertEquals("", CommonUtils.getDeviceParams(app()));
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // With the permission the result is androidId-imei, at the same default API level where
        // the sdk class leaves the IMEI out.
        assertEquals("aid1-imei1", CommonUtils.getDeviceParams(app()));
        assertEquals("aid1", CommonUtils.getAndroidId(app()));
    }

    @Test
    public void packageFacts() {
        TestApp.setPackageFacts();
        packageInfo().applicationInfo.targetSdkVersion = 33;
        assertEquals(7, CommonUtils.getVersionCode(app()));
        assertEquals("1.2.10", CommonUtils.getVersionName(app()));
        assertEquals("1.2.10", CommonUtils.getVersion(app()));
        assertEquals("Fendatro Game", CommonUtils.getAppName(app()));
        assertEquals(33, CommonUtils.getTargetSdkVersion(app()));
        assertEquals(Build.VERSION.SDK_INT, CommonUtils.getAPIVersion());
    }

    @Test
    public void intMetaData() {
        // With no meta-data Bundle the result is -1, while a Bundle lacking the key gives 0.
        assertEquals(-1, CommonUtils.getIntFromMateData(app(), "n"));
        Bundle metaData = new Bundle();
        metaData.putInt("n", 5);
        packageInfo().applicationInfo.metaData = metaData;
        assertEquals(5, CommonUtils.getIntFromMateData(app(), "n"));
        assertEquals(0, CommonUtils.getIntFromMateData(app(), "missing"));
    }
}

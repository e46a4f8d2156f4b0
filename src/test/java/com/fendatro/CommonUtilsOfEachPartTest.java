/*
 * Calls the same helper on each of the three CommonUtils classes in turn and expects identical
 * results for the double-click guard, network checks and the wifi address, screen size strings,
 * SIM state and the image cache. Each case first sets up a shadowed system service or a file, then
 * calls all three classes. resetCaches zeroes each class's mLastClickTime by reflection so that
 * clicks from one test do not carry into the next.
 */
package com.fendatro;

import static com.fendatro.TestApp.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;

/** What the sdk, advert and media CommonUtils each do in their own code. */
@RunWith(RobolectricTestRunner.class)
public class CommonUtilsOfEachPartTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Before
    public void resetCaches() {
        for (Class<?> c : new Class<?>[] {com.fendatro.sdk.utils.CommonUtils.class,
                com.fendatro.advert.common.util.CommonUtils.class, com.fendatro.media.utils.CommonUtils.class}) {
            // Without this reset, a click recorded by an earlier test within the last 500 ms would
            // make the first call below report a double click.
            ReflectionHelpers.setStaticField(c, "mLastClickTime", 0L);
        }
    }

    @Test
    public void aClickWithinTheIntervalIsRefused() throws Exception {
        // With mLastClickTime reset to 0, the first call on each class is not a double click, and
        // it records the time for the second call.
        assertFalse(com.fendatro.sdk.utils.CommonUtils.isFastDoubleClick(500));
        assertFalse(com.fendatro.advert.common.util.CommonUtils.isFastDoubleClick(500));
        assertFalse(com.fendatro.media.utils.CommonUtils.isFastDoubleClick(500));
        // A second call within 500 ms on the same class is a double click; the calls are
        // interleaved, so each class keeps its own time.
        assertTrue(com.fendatro.sdk.utils.CommonUtils.isFastDoubleClick(500));
        assertTrue(com.fendatro.advert.common.util.CommonUtils.isFastDoubleClick(500));
        assertTrue(com.fendatro.media.utils.CommonUtils.isFastDoubleClick(500));
        // After sleeping the full interval, at least 500 ms have passed and the calls count as new
        // clicks again.
        Thread.sleep(500);
        assertFalse(com.fendatro.sdk.utils.CommonUtils.isFastDoubleClick(500));
        assertFalse(com.fendatro.advert.common.util.CommonUtils.isFastDoubleClick(500));
        assertFalse(com.fendatro.media.utils.CommonUtils.isFastDoubleClick(500));
    }

    @Test
    public void networkAndWifiAddress() throws Exception {
        // Robolectric's connectivity shadow reports an active network by default, so no setup is
        // needed.
        Context ctx = app();
        assertTrue(com.fendatro.sdk.utils.CommonUtils.isNetWorkAvailable(ctx));
        // With no wifi connection info set, all three are expected to return 1001.
        assertEquals(1001, com.fendatro.sdk.utils.CommonUtils.getIPAdress(ctx));
        assertEquals(1001, com.fendatro.advert.common.util.CommonUtils.getIPAdress(ctx));
        assertEquals(1001, com.fendatro.media.utils.CommonUtils.getIPAdress(ctx));

        // Clearing the active network makes every isNetWorkAvailable report false.
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(com.fendatro.sdk.utils.CommonUtils.isNetWorkAvailable(ctx));
        assertFalse(com.fendatro.advert.common.util.CommonUtils.isNetWorkAvailable(ctx));
        assertFalse(com.fendatro.media.utils.CommonUtils.isNetWorkAvailable(ctx));

        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("10.0.0.200"));
        shadowOf((WifiManager) ctx.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        long address = info.getIpAddress();
        assertEquals(address, com.fendatro.sdk.utils.CommonUtils.getIPAdress(ctx));
        assertEquals(address, com.fendatro.advert.common.util.CommonUtils.getIPAdress(ctx));
        assertEquals(address, com.fendatro.media.utils.CommonUtils.getIPAdress(ctx));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-port-mdpi")
    public void screenFacts() {
        // The qualifiers give a 360 by 640 dp portrait screen at mdpi, so 360 by 640 pixels;
        // getPhoneDisplay writes height*width and getScreenResolution writes width x height.
        assertEquals("640*360", com.fendatro.sdk.utils.CommonUtils.getPhoneDisplay(app()));
        assertEquals("640*360", com.fendatro.advert.common.util.CommonUtils.getPhoneDisplay(app()));
        assertEquals("640*360", com.fendatro.media.utils.CommonUtils.getPhoneDisplay(app()));
        assertEquals("360x640", com.fendatro.advert.common.util.CommonUtils.getScreenResolution(app()));
        assertEquals("360x640", com.fendatro.media.utils.CommonUtils.getScreenResolution(app()));
    }

    @Test
    public void simPresentOnlyWhenReady() {
        // Each readSIMCard is expected to read the TelephonyManager of the Activity passed in,
        // whose SIM state the shadow sets; only READY and ABSENT are tried.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        assertTrue(com.fendatro.sdk.utils.CommonUtils.readSIMCard(activity));
        assertTrue(com.fendatro.advert.common.util.CommonUtils.readSIMCard(activity));
        assertTrue(com.fendatro.media.utils.CommonUtils.readSIMCard(activity));
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertFalse(com.fendatro.sdk.utils.CommonUtils.readSIMCard(activity));
        assertFalse(com.fendatro.advert.common.util.CommonUtils.readSIMCard(activity));
        assertFalse(com.fendatro.media.utils.CommonUtils.readSIMCard(activity));
    }

    @Test
    public void imageIsDownloadedIntoTheCache() throws Exception {
        // The URL is a file: URI of an image that does not exist yet, and the cached copy is
        // expected under the app cache dir with the same file name.
        File image = new File(temp.getRoot(), "logo.png");
        String url = image.toURI().toString();
        File cached = new File(app().getCacheDir(), "logo.png");
        // A failed download leaves nothing in the cache, so the next call downloads again.
        assertNull(com.fendatro.sdk.utils.CommonUtils.loadImageFrom(app(), url));
        assertNull(com.fendatro.advert.common.util.CommonUtils.loadImageFrom(app(), url));
        assertNull(com.fendatro.media.utils.CommonUtils.loadImageFrom(app(), url));
        assertFalse(cached.exists());
        try (FileOutputStream out = new FileOutputStream(image)) {
            // Writes a real 4 by 4 PNG so the download decodes to a non-null Bitmap.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertNotNull(com.fendatro.sdk.utils.CommonUtils.loadImageFrom(app(), url));
        // Deleting the cached copy after each class forces the next class to download again
        // instead of reading the first one's file.
        assertTrue(cached.delete());
        assertNotNull(com.fendatro.advert.common.util.CommonUtils.loadImageFrom(app(), url));
        assertTrue(cached.delete());
        assertNotNull(com.fendatro.media.utils.CommonUtils.loadImageFrom(app(), url));
        assertEquals(image.length(), cached.length());
        // The cached file is used again once the source is gone.
        assertTrue(image.delete());
        assertNotNull(com.fendatro.sdk.utils.CommonUtils.loadImageFrom(app(), url));
        assertNotNull(com.fendatro.advert.common.util.CommonUtils.loadImageFrom(app(), url));
        assertNotNull(com.fendatro.media.utils.CommonUtils.loadImageFrom(app(), url));

        // A null URL gives null from every class instead of throwing.
        assertNull(com.fendatro.sdk.utils.CommonUtils.loadImageFrom(app(), null));
        assertNull(com.fendatro.advert.common.util.CommonUtils.loadImageFrom(app(), null));
        assertNull(com.fendatro.media.utils.CommonUtils.loadImageFrom(app(), null));
    }
}

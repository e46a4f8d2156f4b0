/*
 * Tests the sdk CommonUtils across channel ids from the APK zip comment or an asset, JSON text to
 * typed objects, device params by API level and permission, package facts, meta-data, file
 * deletion, APK install, app exit, dialogs and request encoding. resetCaches clears cached ids by
 * reflection and writes a known Android ID, and tests call it between cases so each lookup runs
 * afresh. BaseInfo.targetVersion is static and no test restores it, so each channel test sets it
 * itself.
 */
package com.fendatro.sdk.utils;

import static com.fendatro.TestApp.app;
import static com.fendatro.TestApp.packageInfo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.fendatro.SDK;
import com.fendatro.TestApp;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.net.utilss.reflection.TypeDiscoverInfo;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Before
    public void resetCaches() {
        // uuid is reset to empty because a value from setUuid would otherwise win over every later
        // getDeviceParams.
        ReflectionHelpers.setStaticField(CommonUtils.class, "packageAgentId", null);
        ReflectionHelpers.setStaticField(CommonUtils.class, "packageSiteId", null);
        ReflectionHelpers.setStaticField(CommonUtils.class, "uuid", "");
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "aid1");
    }

    @Test
    public void channel1Or68WithTarget30TakesTheApkChannel() throws Exception {
        // The comment gives agentId as a number and siteId as a string; both come back as strings.
        TestApp.installApkWithComment(temp.getRoot(), "{\"agentId\":501,\"siteId\":\"602\"}");
        // In this class the target level comes from BaseInfo.targetVersion, not from the package
        // info.
        BaseInfo.targetVersion = 30;
        TestApp.setChannel(1);
        assertEquals("501", CommonUtils.getAgentId(app()));
        // The site id has not been cached yet, so switching to channel 68 without resetCaches
        // still reads the comment.
        TestApp.setChannel(68);
        assertEquals("602", CommonUtils.getSiteId(app()));
    }

    @Test
    public void otherChannelLowerTargetOrNoApkChannelReadTheAsset() throws Exception {
        TestApp.installApkWithComment(temp.getRoot(), "{\"agentId\":501,\"siteId\":602}");
        BaseInfo.targetVersion = 30;
        TestApp.setChannel(5);
        // Channel 5 ignores the comment even at target 30 and reads 200001 from the asset.
        assertEquals("200001", CommonUtils.getPackageAgentId(app()));

        resetCaches();
        TestApp.setChannel(68);
        BaseInfo.targetVersion = 29;
        assertEquals("300002", CommonUtils.getPackageSiteId(app()));

        resetCaches();
        // An empty zip comment makes getSignAgentId empty, and getAgentId then falls back to the
        // asset; channel 68 is still set.
        TestApp.installApkWithComment(temp.getRoot(), "");
        BaseInfo.targetVersion = 30;
        assertEquals("", CommonUtils.getSignAgentId(app()));
        assertEquals("200001", CommonUtils.getAgentId(app()));
    }

    @Test
    public void missingAssetGives100000() {
        BaseInfo.targetVersion = 29;
        // withoutAssets makes the asset read fail, so both ids become 100000.
        assertEquals("100000", CommonUtils.getAgentId(TestApp.withoutAssets()));
        assertEquals("100000", CommonUtils.getSiteId(TestApp.withoutAssets()));
    }

    /**
     * Weapon and Hero cover a string, int, long, boolean, double, nested object, List of objects
     * and Map with Integer values, each filled from the key of the same name.
     */
    public static class Weapon {
        String kind;
        long power;
    }

    public static class Hero {
        String name;
        int level;
        boolean active;
        double rate;
        Weapon weapon;
        List<Weapon> bag;
        Map<String, Integer> scores;
    }

    @Test
    public void jsonBecomesATypedObject() throws Exception {
        // power 9000000000 exceeds int range and must land in a long field, while 2 in the bag
        // lands as 2L.
        Hero hero = (Hero) CommonUtils.jsonToObject(new TypeDiscoverInfo(Hero.class),
                "{\"name\":\"Li\",\"level\":3,\"active\":true,\"rate\":1.5,\"weapon\":{\"kind\":\"bow\",\"power\":9000000000},"
                        + "\"bag\":[{\"kind\":\"axe\",\"power\":2}],\"scores\":{\"win\":4}}");
        assertEquals("Li", hero.name);
        assertEquals(3, hero.level);
        assertTrue(hero.active);
        assertEquals(1.5, hero.rate, 0);
        assertEquals(9000000000L, hero.weapon.power);
        assertEquals("axe", hero.bag.get(0).kind);
        assertEquals(2L, hero.bag.get(0).power);
        assertEquals(Integer.valueOf(4), hero.scores.get("win"));

        // A value cut off after a key and a closing brace left after a complete object both raise
        // JSONException.
        assertThrows(JSONException.class, () -> CommonUtils.jsonToObject(new TypeDiscoverInfo(Hero.class), "{\"name\":"));
        assertThrows(JSONException.class, () -> CommonUtils.jsonToObject(new TypeDiscoverInfo(Hero.class), "{} }"));
    }

    @Test
    public void deviceParamsFollowTheApiLevelAndPermission() {
        Context ctx = app();
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("imei1");
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // At the test's default API level the IMEI part stays empty even with the permission, and
        // BaseInfo.gImei is set to empty.
        assertEquals("aid1-", CommonUtils.getDeviceParams(ctx));
        assertEquals("", BaseInfo.gImei);

        int sdk = Build.VERSION.SDK_INT;
        try {
            // SDK_INT is changed by reflection and restored in finally, so later tests see the
            // real level.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
            resetCaches();
            // At API 28 with the permission, the IMEI is included and also stored in
            // BaseInfo.gImei.
            assertEquals("aid1-imei1", CommonUtils.getDeviceParams(ctx));
            assertEquals("imei1", BaseInfo.gImei);

            shadowOf(app()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
            resetCaches();
            // Denying the permission drops the IMEI but keeps the Android ID and the hyphen.
            assertEquals("aid1-", CommonUtils.getDeviceParams(ctx));

            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
            resetCaches();
            // At API 22 the IMEI is read even though the permission is denied, below the API 23
            // start of runtime permissions.
            assertEquals("aid1-imei1", CommonUtils.getDeviceParams(ctx));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void deviceParamsWithoutContextUseTheSdkApplicationAndAPresetIdWins() {
        // With a null context this class uses SDK.getInstance().application.
        SDK.getInstance().application = app();
        assertEquals("aid1-", CommonUtils.getDeviceParams(null));
        // A uuid set through setUuid is returned as is, in place of the Android ID and IMEI.
        CommonUtils.setUuid("preset");
        assertEquals("preset", CommonUtils.getDeviceParams(app()));
    }

    @Test
    public void imeiNeedsThePermission() {
        BaseInfo.gContext = app();
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("imei1");
        // getImei gives the IMEI at the default API level once it is permitted, unlike
        // getDeviceParams above.
        assertEquals("", CommonUtils.getImei(app()));
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals("imei1", CommonUtils.getImei(app()));
    }

    @Test
    public void packageFacts() {
        TestApp.setPackageFacts();
        assertEquals(7, CommonUtils.getVersionCode(app()));
        assertEquals("1.2.10", CommonUtils.getVersion(app()));
        // getVersionInt is the version name with its dots removed: "1.2.10" becomes "1210".
        assertEquals("1210", CommonUtils.getVersionInt(app()));
        assertEquals("Fendatro Game", CommonUtils.getAppName(app()));
        assertNotNull(CommonUtils.getAppIcon(app()));
        // getSdkVersionInt is expected to be "198" whatever the app's own package facts are.
        assertEquals("198", CommonUtils.getSdkVersionInt());
        assertEquals(Build.VERSION.SDK_INT, CommonUtils.getAPIVersion(null));
    }

    @Test
    public void packageFactsOfAnUnknownPackage() {
        // A package name that is not installed makes each lookup fail, so every getter returns its
        // fallback.
        Context missing = new ContextWrapper(app()) {
            @Override
            public String getPackageName() {
                return "com.fendatro.missing";
            }
        };
        assertEquals(0, CommonUtils.getVersionCode(missing));
        // Both version getters return the same fixed string on failure.
        assertEquals("$Revision: df3d962eabe7 $", CommonUtils.getVersion(missing));
        assertEquals("$Revision: df3d962eabe7 $", CommonUtils.getVersionInt(missing));
        assertEquals("", CommonUtils.getAppName(missing));
        assertNull(CommonUtils.getAppIcon(missing));
    }

    @Test
    public void appInstalled() {
        android.content.pm.PackageInfo other = new android.content.pm.PackageInfo();
        other.packageName = "com.other.game";
        // installPackage registers the other package with the shadow PackageManager so the lookup
        // finds it.
        shadowOf(app().getPackageManager()).installPackage(other);
        assertTrue(CommonUtils.isAppInstalled(app(), "com.other.game"));
        assertFalse(CommonUtils.isAppInstalled(app(), "com.not.there"));
    }

    @Test
    public void ipAddressAsTextAndBack() throws Exception {
        android.net.wifi.WifiInfo info = org.robolectric.shadows.ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(java.net.InetAddress.getByName("192.168.1.200"));
        shadowOf((android.net.wifi.WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        // The address comes back in dotted form, and ip2int puts the first octet highest:
        // 192*16777216 + 168*65536 + 1*256 + 200 = 3232235976.
        assertEquals("192.168.1.200", CommonUtils.getStringIPAdress(app()));
        assertEquals(3232235976L, CommonUtils.ip2int("192.168.1.200"));
    }

    @Test
    public void metaDataRules() {
        // With no meta-data Bundle: -1 for int and long, an empty string, false even when the
        // default is true, and null.
        assertEquals(-1, CommonUtils.getIntFromMateData(app(), "n"));
        assertEquals(-1, CommonUtils.getLongFromMateData(app(), "n"));
        assertEquals("", CommonUtils.getStringFromMateData(app(), "n"));
        assertFalse(CommonUtils.getBooleanFromMateData(app(), "flag", true));
        assertNull(CommonUtils.getObjectFromMateData(app(), "n"));

        Bundle metaData = new Bundle();
        metaData.putInt("n", 5);
        metaData.putLong("big", 9000000000L);
        metaData.putBoolean("flag", true);
        packageInfo().applicationInfo.metaData = metaData;
        // Once a Bundle exists, a missing key gives 0, an empty string, the given default or
        // false, and null; a string read of the int gives "5".
        assertEquals(5, CommonUtils.getIntFromMateData(app(), "n"));
        assertEquals(0, CommonUtils.getIntFromMateData(app(), "missing"));
        assertEquals(9000000000L, CommonUtils.getLongFromMateData(app(), "big"));
        assertEquals(0, CommonUtils.getLongFromMateData(app(), "missing"));
        assertEquals("5", CommonUtils.getStringFromMateData(app(), "n"));
        assertEquals("", CommonUtils.getStringFromMateData(app(), "missing"));
        assertTrue(CommonUtils.getBooleanFromMateData(app(), "flag"));
        assertTrue(CommonUtils.getBooleanFromMateData(app(), "missing", true));
        assertFalse(CommonUtils.getBooleanFromMateData(app(), "missing"));
        assertEquals(9000000000L, CommonUtils.getObjectFromMateData(app(), "big"));
        assertNull(CommonUtils.getObjectFromMateData(app(), "missing"));
    }

    @Test
    public void controlTypesFromTheAssetOrTheDefault() {
        // The asset lists login,logout,pay; without the asset the default is login,logout.
        assertEquals("login,logout,pay", CommonUtils.getControlType(app()));
        assertEquals("login,logout", CommonUtils.getControlType(TestApp.withoutAssets()));
    }

    @Test
    public void deleteSubFileKeepsTheFolderAndDeleteDirRemovesTheTree() throws Exception {
        File root = temp.newFolder("root");
        File nested = new File(root, "a/b");
        assertTrue(nested.mkdirs());
        assertTrue(new File(nested, "f.txt").createNewFile());
        assertTrue(new File(root, "g.txt").createNewFile());

        // deleteSubFile empties the folder recursively, nested a/b included, but keeps the folder
        // itself.
        CommonUtils.deleteSubFile(root.getPath());
        assertTrue(root.isDirectory());
        assertEquals(0, root.list().length);

        assertTrue(nested.mkdirs());
        assertTrue(new File(nested, "f.txt").createNewFile());
        CommonUtils.deleteDir(root.getPath());
        assertFalse(root.exists());
    }

    @Test
    public void installAsksTheSystemToViewTheApk() throws Exception {
        File apk = temp.newFile("game.apk");
        // As Android does from API 24 for an app that targets 24 or later.
        StrictMode.VmPolicy policy = StrictMode.getVmPolicy();
        // With file URI exposure fatal, install passes only because it hands the APK over as a
        // content URI from a FileProvider.
        ReflectionHelpers.callStaticMethod(StrictMode.class, "enableDeathOnFileUriExposure");
        try {
            CommonUtils.install(apk, app());
        } finally {
            // Restores the previous policy so the strict check does not leak into later tests.
            StrictMode.setVmPolicy(policy);
        }
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        // The URI carries the provider authority, a root path entry and the APK's canonical path,
        // and the read-grant flag lets the installer open it.
        assertEquals("content://com.fendatro.sdk.fendatro.fileprovider/root" + apk.getCanonicalPath(),
                intent.getData().toString());
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void exitAppGoesHomeThenEndsTheProcess() {
        SecurityManager previous = System.getSecurityManager();
        // Permits everything except System.exit, which becomes a SecurityException carrying the
        // status, so the test survives exitApp and can check for status 0.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            SecurityException exit = assertThrows(SecurityException.class, () -> CommonUtils.exitApp(app()));
            assertEquals("exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        // The home intent is recorded although exit threw, so exitApp starts it before exiting.
        Intent home = shadowOf(app()).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void netDialogOnlyItsButtonClosesAndCancelDialogDismisses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new CommonUtils().netDialog(activity, "Network", "No connection");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ShadowAlertDialog shadow = shadowOf(dialog);
        assertTrue(dialog.isShowing());
        assertEquals("Network", shadow.getTitle().toString());
        assertEquals("No connection", shadow.getMessage().toString());
        // The dialog is not cancelable, so only the negative button closes it; the main looper is
        // idled so the dismissal runs.
        assertFalse(shadow.isCancelable());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        dialog.show();
        CommonUtils.cancelDialog(dialog);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void requestDataIsUrlEncoded() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("a", "x y");
        params.put("b", "1&2");
        // Keys keep LinkedHashMap order, values are form-encoded with a space as + and & as %26,
        // pairs are joined by &, and an empty map gives an empty string.
        assertEquals("a=x+y&b=1%262", CommonUtils.getRequestData(params, "UTF-8"));
        assertEquals("", CommonUtils.getRequestData(new LinkedHashMap<>(), "UTF-8"));
    }
}

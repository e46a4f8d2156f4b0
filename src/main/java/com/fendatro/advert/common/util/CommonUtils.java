/*
 * Gathers app, device and channel facts for the ad code, mostly through static getters that
 * compute a value once and keep it in a static field. Agent and site ids take one path: getAgentId
 * and getSiteId delegate to the package getters. These use the channel signature through MCReader
 * when the target SDK is 30 or more, and a bundled asset file otherwise. The signature route is
 * further gated by the FENDATRO_CHANNELID manifest meta-data, read through getIntFromMateData.
 * Each cache is tested for emptiness or zero, so a getter whose stored value is still empty or
 * zero computes it again on the next call.
 */
package com.fendatro.advert.common.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.Stack;
import com.u2020.sdk.mc.Channel;
import com.u2020.sdk.mc.MCReader;
import com.fendatro.advert.common.ContextHolder;
import com.fendatro.advert.common.util.log.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class CommonUtils {
    /**
     * Used as the tag for the two Log.e calls that report a failed package lookup.
     */
    private final static String TAG = "CommonFunctionUtils";
    /**
     * Cache for getVersionCode, where 0 means unread, so a failed lookup is retried on every call.
     */
    private static int mVersionCode = 0;
    /**
     * Epoch milliseconds of the last click that isFastDoubleClick accepted. Starting at 0 lets the
     * first call pass.
     */
    private static long mLastClickTime = 0L;
    /**
     * Set only by initFendatroDir and null until that runs.
     */
    public static File mFendatroDir;
    /**
     * Cache for getDeviceParams. It stays empty while READ_PHONE_STATE is denied, so later calls
     * try again.
     */
    private static String uuid = "";
    private static String androidId = "";
    private static int androidApi = 0;
    private static String screenResolution = "";
    /**
     * versionName and the two package ids are null until their getters first run.
     */
    private static String versionName;
    private static String packageAgentId;
    private static String packageSiteId;

    private static String mOutAgentId;
    private static String mOutSiteId;

    /**
     * Chooses the "fendatro" directory in one of three places. If external storage is not mounted, it
     * goes under internal app files. On API 29 and up it goes under the app-specific external
     * directory. Otherwise it goes in the root of shared external storage.
     */
    private static void initFendatroDir() {
        Context application = ContextHolder.getContext();
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File internalFilesDir = application.getFilesDir();
            mFendatroDir = new File(internalFilesDir, "fendatro");
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            // From API 29, scoped storage limits direct writes to the shared storage root, so the
            // app-specific external directory is used.
            File externalFilesDir = application.getExternalFilesDir(null);
            mFendatroDir = new File(externalFilesDir, "fendatro");
        } else {
            mFendatroDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "fendatro");
        }
    }

    /**
     * Returns true when fewer than interval ms have passed since the last accepted click. A
     * rejected click does not move mLastClickTime. With interval 500 and an accepted click at
     * 1000, a call at 1300 gives 300 < 500 and returns true. A call at 1600 gives 600, returns
     * false and stores 1600.
     */
    public static boolean isFastDoubleClick(long interval) {
        long time = System.currentTimeMillis();
        long timeD = time - mLastClickTime;
        if (timeD >= interval) {
            mLastClickTime = time;
            return false;
        }
        return true;
    }

    /**
     * Only FENDATRO_CHANNELID values 1 and 68 consult MCReader. Any other value, or a null channel,
     * gives "".
     */
    public static String getSignSiteId(Context context) {
        // getIntFromMateData yields -1 without a meta-data bundle and 0 on failure, so neither
        // case can reach MCReader.
        int channelId = getIntFromMateData(context, "FENDATRO_CHANNELID");
        if (channelId == 1 || channelId == 68) {
            Channel channelEntity = MCReader.getChannel(context);
            if (null != channelEntity) {
                return String.valueOf(channelEntity.getSiteID());
            }
        }
        return "";
    }

    /**
     * Same rule as getSignSiteId, returning the channel's agent id instead of its site id.
     */
    public static String getSignAgentId(Context context) {
        int channelId = getIntFromMateData(context, "FENDATRO_CHANNELID");
        if (channelId == 1 || channelId == 68) {
            Channel channelEntity = MCReader.getChannel(context);
            if (null != channelEntity) {
                return String.valueOf(channelEntity.getAgentID());
            }
        }
        return "";
    }

    /**
     * The first lookup is cached, but an empty result is looked up again on the next call. A
     * target SDK of 30 or more uses the channel signature. A lower target reads
     * fendatroGameConfig.ini through getAssetAgentId.
     */
    public static String getPackageAgentId(Context context) {
        if (TextUtils.isEmpty(packageAgentId)) {
            if (CommonUtils.getTargetSdkVersion(context) >= 30) {
                packageAgentId = getSignAgentId(context);
            } else {
                packageAgentId = getAssetAgentId(context);
            }
        } else {
            Log.i("packageAgentId exits : " + packageAgentId + " return");
        }
        return packageAgentId;
    }

    /**
     * Returns the whole asset file decoded as UTF-8, with no trimming, so any trailing newline
     * becomes part of the id. If the file cannot be opened or read, it returns "100000".
     */
    private static String getAssetAgentId(Context context) {
        String assetAgentId = "100000";
        try {
            InputStream is = context.getAssets().open("fendatroGameConfig.ini");
            // The buffer is sized from available() and filled by a single read call.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            assetAgentId = new String(buffer, "UTF-8");
        } catch (IOException e) {
            Log.i(e.getMessage());
        }
        return assetAgentId;
    }

    /**
     * Same route as getPackageAgentId, using the signature site id or fendatroGamePlace.ini.
     */
    public static String getPackageSiteId(Context context) {
        if (TextUtils.isEmpty(packageSiteId)) {
            if (CommonUtils.getTargetSdkVersion(context) >= 30) {
                packageSiteId = getSignSiteId(context);
            } else {
                packageSiteId = getAssetSiteId(context);
            }
        } else {
            Log.i("packageAgentId exits : " + packageSiteId + " return");
        }
        return packageSiteId;
    }

    /**
     * Same rule as getAssetAgentId, reading fendatroGamePlace.ini instead.
     */
    private static String getAssetSiteId(Context context) {
        String assetSiteId = "100000";
        try {
            InputStream is = context.getAssets().open("fendatroGamePlace.ini");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            assetSiteId = new String(buffer, "UTF-8");
        } catch (IOException e) {
            Log.i(e.getMessage());
        }
        return assetSiteId;
    }

    /**
     * SDK_INT is never 0 on a device, so the cache fills on the first call.
     */
    public static int getAPIVersion() {
        if (androidApi != 0) {
            return androidApi;
        }
        androidApi = Build.VERSION.SDK_INT;
        return androidApi;
    }

    public static int getVersionCode(Context context) {
        if (0 != mVersionCode) {
            return mVersionCode;
        }

        int versionCode = 0;
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // A 0 from a failed lookup is stored, which leaves the cache unfilled.
        mVersionCode = versionCode;
        return versionCode;
    }

    /**
     * When READ_PHONE_STATE is granted, builds the id by joining the Android ID and the
     * Stack.getDeviceId result with "-". If permission is missing or any exception occurs, it
     * returns the cached value, which may still be "".
     */
    public static String getDeviceParams(Context context) {
        if (!TextUtils.isEmpty(uuid)) {
            return uuid;
        }

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                uuid = Stack.systemGetString(context.getContentResolver(), Settings.Secure.ANDROID_ID) + "-" + Stack.getDeviceId(telephonyManager);
            } else {
                Log.i("uuid can't get because permission isn't allowed");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return uuid;
    }

    public static String getAndroidId(Context context) {
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }

        // Unlike getDeviceParams, this needs no permission check. A null or empty result is
        // fetched again next time.
        androidId = Stack.systemGetString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId;
    }

    /**
     * Returns null if the package lookup fails, because versionName is never given a default.
     */
    public static String getVersionName(Context context) {
        if (!TextUtils.isEmpty(versionName)) {
            return versionName;
        }

        PackageManager pm = context.getPackageManager();
        PackageInfo pi;
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException ex) {
            Log.e(TAG, "Can not find this application, really strange." + ex.toString());
        }

        return versionName;
    }

    /**
     * Not cached; returns "" if the package lookup fails.
     */
    public static String getAppName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String appName = "";
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            appName = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appName;
    }

    public static boolean isNetWorkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkinfo = manager.getActiveNetworkInfo();
        // Returns false when there is no active network or the active one is not available.
        return (networkinfo != null && networkinfo.isAvailable());
    }

    public static long getIPAdress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // getIpAddress gives the IPv4 address packed into an int. Widening to long keeps its sign.
        long ipAddress = wifiInfo.getIpAddress();
        // 0 means no Wi-Fi address, and it is reported as 1001 instead.
        if (ipAddress == 0) {
            ipAddress = 1001;
        }
        return ipAddress;
    }

    public static String getPhoneDisplay(Context context) {
        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(
                    displayMetrics);
            int width = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;
            // Gives height first, for example "1920*1080" for a 1080-wide portrait screen. This is
            // the reverse of getScreenResolution's "1080x1920". Any exception yields "Unknown".
            return String.valueOf(height) + "*" + String.valueOf(width);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "Unknown";
    }

    /**
     * 判断SIM卡是否存在
     *
     * @param act 当前activity
     */
    public static boolean readSIMCard(Activity act) {
        boolean flag = false;
        TelephonyManager tm = (TelephonyManager) act
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Only SIM_STATE_READY sets true. Every other state, including ones without a case here,
        // leaves false.
        switch (tm.getSimState()) { // getSimState()取得sim的状态 有下面6中状态
            case TelephonyManager.SIM_STATE_ABSENT:
                flag = false;
                break;
            case TelephonyManager.SIM_STATE_UNKNOWN:
                flag = false;
                break;
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                flag = false;
                break;
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                flag = false;
                break;
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                flag = false;
                break;
            case TelephonyManager.SIM_STATE_READY:
                flag = true;
                break;
        }
        return flag;
    }

    /**
     * Caches a downloaded image in the app cache directory, named by the URL's last path segment.
     * For a URL ending in /img/logo.png, the file is logo.png. If that file exists, it is decoded
     * without any download, so two URLs ending in the same name share one entry. The download runs
     * on the calling thread. The result is null when the URL is null, the download fails, or the
     * bytes cannot be decoded.
     */
    public static Drawable loadImageFrom(Context context, String imageUrl) {
        if (imageUrl == null) {
            return null;
        }

        String fileName = "";
        if (imageUrl != null && imageUrl.length() != 0) {
            fileName = imageUrl.substring(imageUrl.lastIndexOf('/') + 1);
        }
        Drawable drawable = null;
        File file = new File(context.getCacheDir(), fileName);

        if (file.exists() && file.isFile()) {
            drawable = Drawable.createFromPath(file.toString());
        } else {
            // The output file is opened before the URL. If the connection fails, the catch deletes
            // the empty file so the next call tries again.
            try (FileOutputStream fos = new FileOutputStream(file);
                 InputStream is = new URL(imageUrl).openStream()) {

                // Copies one byte per read call until end of stream.
                for (int data = is.read(); data != -1; data = is.read()) {
                    fos.write(data);
                }
                drawable = Drawable.createFromPath(file.toString());
            } catch (Exception e) {
                e.printStackTrace();
                file.delete();
            }
        }
        return drawable;
    }

    public static String getScreenResolution(Context context) {
        if (!TextUtils.isEmpty(screenResolution)) {
            return screenResolution;
        }

        // Reads the resource display metrics and caches width x height, for example "1080x1920".
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        screenResolution = displayMetrics.widthPixels + "x" + displayMetrics.heightPixels;
        return screenResolution;
    }

    public static String getVersion(Context context) {
        // Returned only if the package lookup fails; otherwise the result is versionName.
        String retVal = "$Revision: " + "df3d962eabe7" + " $";

        PackageManager pm = context.getPackageManager();
        PackageInfo pi;
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
            retVal = pi.versionName;
        } catch (PackageManager.NameNotFoundException ex) {
            Log.e(TAG, "Can not find this application, really strange." + ex.toString());
        }

        return retVal;
    }

    /**
     * Not cached, and returns 0 if the lookup fails. A 0 sends the package-id getters down the
     * asset-file path.
     */
    public static int getTargetSdkVersion(Context context) {
        int targetSdkVersion = 0;

        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            targetSdkVersion = packageInfo.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return targetSdkVersion;
    }

    /**
     * Returns -1 when the app has no meta-data bundle. Returns 0 when the key is missing or not an
     * int, since Bundle.getInt falls back to its default, and also when the lookup throws.
     * Otherwise it returns the stored int.
     */
    public static int getIntFromMateData(Context ctx, String key) {
        int value = -1;
        PackageManager pm = ctx.getPackageManager();
        ApplicationInfo appInfo = null;
        try {
            appInfo = pm.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            if (metaData != null) {
                value = metaData.getInt(key, 0);
            }
        } catch (Exception e) {
            value = 0;
        }

        return value;
    }

    public static String getAgentId(Context context) {
        return getPackageAgentId(context);
    }

    public static String getSiteId(Context context) {
        return getPackageSiteId(context);
    }

}

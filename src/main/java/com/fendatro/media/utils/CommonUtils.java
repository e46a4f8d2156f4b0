/*
 * Static helpers that read device and app facts: screen size, SDK level, version code and name, a
 * device ID string, SIM and network state and the Wi-Fi IP, plus a click debouncer and an image
 * loader with a disk cache. Several getters keep their result in a static field shared by all
 * callers for the life of the process. Each one fills its field on the first successful call and
 * returns it unchanged afterwards, so callers need no setup order.
 */
package com.fendatro.media.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.Stack;
import com.fendatro.advert.common.util.log.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

public class CommonUtils {
    private static final String TAG = "CommonFunctionUtils";
    private static String screenResolution = "";
    private static String mOutSiteId;
    private static String mOutAgentId;
    private static String packageSiteId;
    private static String packageAgentId;
    private static String uuid = "";

    private static int androidApi = 0;

    private static int mVersionCode;
    private static String versionName;
    private static long mLastClickTime;

    /**
     * Height comes first, then width, so a 1080 by 1920 portrait screen gives "1920*1080". Any
     * failure, such as a null WindowManager, leaves the result as "Unknown". Unlike
     * getScreenResolution, nothing is cached here.
     */
    public static String getPhoneDisplay(Context context) {
        String result = "Unknown";
        try {
            DisplayMetrics metric = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metric);
            int width = metric.widthPixels; // 屏幕宽度（像素）
            int height = metric.heightPixels; // 屏幕高度（像素）
            result = String.valueOf(height) + "*" + String.valueOf(width);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Only SIM_STATE_READY gives true. Absent, network-locked, PIN- or PUK-required, unknown and
     * any other state all return false.
     */
    public static boolean readSIMCard(Activity activity) {
        TelephonyManager tManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        int nSimState = tManager.getSimState();

        switch (nSimState) {
        case TelephonyManager.SIM_STATE_READY:
            return true;

        case TelephonyManager.SIM_STATE_ABSENT:
            return false;

        case TelephonyManager.SIM_STATE_UNKNOWN:
            return false;

        case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
            return false;

        case TelephonyManager.SIM_STATE_PIN_REQUIRED:
            return false;

        case TelephonyManager.SIM_STATE_PUK_REQUIRED:
            return false;
        default:
            return false;
        }
    }

    /**
     * 获取 AndroidApi 版本
     */
    public static int getAPIVersion() {
        // Zero marks the field as unread. SDK_INT is never zero, so after the first call the
        // cached value is always returned.
        if (0 != androidApi) {
            return androidApi;
        }
        androidApi = android.os.Build.VERSION.SDK_INT;
        return androidApi;
    }

    /**
     * 获取屏幕分辨率 如 480x800
     */
    public static String getScreenResolution(Context context) {
        // The first result is kept for the whole process, so later rotation or display changes are
        // not reflected. The order is width then height, the reverse of getPhoneDisplay.
        if (!TextUtils.isEmpty(screenResolution)) {
            return screenResolution;
        }
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        screenResolution = displayMetrics.widthPixels + "x" + displayMetrics.heightPixels;
        return screenResolution;
    }

    /**
     * 获取 app version code 如 11
     */
    public static int getVersionCode(Context context) {

        // Zero doubles as "not loaded", so a failed lookup, or an app whose code really is zero,
        // makes the next call query PackageManager again.
        if (0 != mVersionCode) {
            return mVersionCode;
        }

        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            mVersionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            mVersionCode = 0;
        }
        return mVersionCode;
    }

    /**
     * 获取 app version name 如 1.3.1
     */
    public static String getVersionName(Context context) {
        // If the lookup fails, versionName stays null and null is returned. The isEmpty check then
        // retries the lookup on the next call.
        if (!TextUtils.isEmpty(versionName)) {
            return versionName;
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo pi;
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Can not find this application, really strange." + e.toString());
        }
        return versionName;
    }

    /**
     * 判断网络是否可用
     */
    public static boolean isNetWorkAvailable(Context context) {
        // A null active network, as when there is no connection, counts as unavailable.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return (info != null && info.isAvailable());
    }

    /**
     * 设备ID，格式为 "android id-设备号"
     */
    public static String getDeviceParams(Context context) {

        // The ID is cached only once it has been built. If building it throws, uuid keeps its
        // empty initial value, the caller receives that, and the next call tries again.
        if (!TextUtils.isEmpty(uuid)) {
            return uuid;
        }
        Log.i("uuid is null");
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // The two parts are joined with a hyphen, giving the Android ID followed by the device
            // number.
            uuid = Stack.systemGetString(context.getContentResolver(), Settings.System.ANDROID_ID) + "-" + Stack.getDeviceId(tm);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uuid;
    }

    /**
     * 获取应用名称
     */
    public static String getAppName(Context context) {
        // Unlike the version getters, this is not cached. It returns an empty string when the
        // package lookup fails.
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        String appName = "";
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            appName = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appName;
    }

    /**
     * 快速连续点击
     * @param time 时间间隔
     */
    public static boolean isFastDoubleClick(long time) {
        // mLastClickTime is shared by all callers and moves only when a click is accepted. Take a
        // time of 500 with the last accepted click at 1000 ms: a call at 1300 gives 300 and
        // returns true, leaving the stamp unchanged. A call at 1600 then gives 600, stores 1600
        // and returns false. Because the stamp starts at 0, the first call normally passes.
        long currentTime = System.currentTimeMillis();
        long timeD = currentTime - mLastClickTime;
        if (timeD >= time) {
            mLastClickTime = currentTime;
            return false;
        }
        return true;
    }

    /**
     * 从远程获取图片
     */
    public static Drawable loadImageFrom(Context context, String surl) {
        if (surl == null)
            return null;

        Drawable drawable = null;
        String name = "";
        // The cache file name is the last path segment, so a URL ending in /img/a.png is stored as
        // "a.png". Different URLs that end in the same name share one cache file.
        if (surl != null && surl.length() != 0)
            name = surl.substring(surl.lastIndexOf('/') + 1);

        File cacheFile = new File(context.getCacheDir(), name);

        // A file already in the cache is decoded directly, and the network is not touched.
        if (cacheFile.exists() && cacheFile.isFile()) {
            drawable = Drawable.createFromPath(cacheFile.toString());
        } else {
            // Opening the stream creates or truncates the cache file before the download
            // starts; any exception leaves drawable null and removes the unfinished file.
            try (FileOutputStream outputStream = new FileOutputStream(cacheFile);
                 InputStream inStream = new URL(surl).openStream()) {
                // One byte is copied per read call until read returns -1 at the end of the stream.
                int data = inStream.read();
                while (data != -1) {
                    outputStream.write(data);
                    data = inStream.read();
                }
                // The image is decoded from the saved file rather than the stream, so the cache
                // and the returned drawable hold the same bytes.
                drawable = Drawable.createFromPath(cacheFile.toString());
            } catch (Exception e) {
                e.printStackTrace();
                cacheFile.delete();
            }
        }

        return drawable;
    }

    public static long getIPAdress(Context cx) {
        WifiManager wifi = (WifiManager)cx.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifi.getConnectionInfo();
        // getIpAddress packs the IPv4 address into an int, and widening it to long keeps negative
        // ints negative. A zero result is replaced by the fixed value 1001.
        long ip = wifiInfo.getIpAddress();
        if (ip == 0) {
            ip = 1001L;
        }
        return ip;
    }
}

/*
 * Static helpers for an SDK that read channel identifiers (agent and site ids) from a signed
 * channel block or from bundled asset files. They also build a device string from the Android ID
 * plus the value of Stack.getDeviceId, and query package, manifest meta-data, network, display and
 * file details. Static fields cache the agent id, site id and device string for the life of the
 * process, so once a non-empty value is stored, later calls return it unchanged. getPackageAgentId
 * and getPackageSiteId pick their source from BaseInfo.targetVersion. At 30 or above they try
 * getSignAgentId/getSignSiteId first, which gate on the FENDATRO_CHANNELID value read through
 * getIntFromMateData.
 */
package com.fendatro.sdk.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings.Secure;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.Stack;
import com.u2020.sdk.mc.Channel;
import com.u2020.sdk.mc.MCReader;
import com.fendatro.SDK;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.net.utilss.json.JsonSerializer;
import com.fendatro.sdk.net.utilss.reflection.ReflectionUtils;
import com.fendatro.sdk.net.utilss.reflection.TypeDiscoverInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class CommonUtils {
    private static final String TAG = "CommonFunctionUtils";
    /**
     * Time of the last click accepted by isFastDoubleClick, in epoch milliseconds and shared by
     * every caller; starting at zero lets the first call pass.
     */
    private static long mLastClickTime=0;
    private static String mOutAgentId = null;
    private static String mOutSiteId = null;
    /**
     * Cached device string from getDeviceParams or setUuid; an empty string means it has not been
     * computed yet.
     */
    private static String uuid = "";
    private static String imei = "";
    /**
     * Cached results of getPackageAgentId and getPackageSiteId; null or empty makes the next call
     * look the value up again.
     */
    private static String packageAgentId = null;
    private static String packageSiteId = null;

    //防止按钮重复点击
    public static boolean isFastDoubleClick(long minClickDelayTime) {
        // Returns true when called again within minClickDelayTime ms of the last accepted click,
        // and only an accepted call moves mLastClickTime, so rapid taps do not extend the window.
        // Example: delay 500 and last click at 1000; a call at 1300 gives 300 < 500 and returns
        // true; a call at 1600 gives 600, is accepted, stores 1600 and returns false.
        boolean flag = true;
        long currentTime = System.currentTimeMillis();
        long timeBit = currentTime-mLastClickTime;
        if (timeBit >= minClickDelayTime) {
            mLastClickTime = currentTime;
            flag = false;
        }
        return flag;
    }

    public static String getPackageAgentId(Context gContext) {
        // A cached non-empty id is returned at once, so the sources below are consulted only until
        // one of them yields a non-empty value.
        if(!TextUtils.isEmpty(packageAgentId)) {
            Log.i("packageAgentId exits : " + packageAgentId + " return");
            return packageAgentId;
        }
        // At targetVersion 30 or above the signing-block channel is tried first, and the asset
        // file is read only when that gives an empty string; below 30 only the asset file is used.
        if(BaseInfo.targetVersion >= 30) {
            //android 11上优先获取签名信息，
            packageAgentId = getSignAgentId(gContext);
            if(TextUtils.isEmpty(packageAgentId)) {
                //签名信息获取不到，额外再从assets/fendatroGameConfig.ini中去取
                packageAgentId = getAssetAgentId(gContext);
            }
        } else {
            packageAgentId = getAssetAgentId(gContext);
        }
        return  packageAgentId;
    }

    private static String getAssetAgentId(Context gContext) {
        // Returned only when the asset cannot be opened or read; on success the whole file text is
        // returned as is, including any trailing newline or spaces.
        String agentId = "100000";
        try {
            InputStream is = gContext.getAssets().open("fendatroGameConfig.ini");
            // The buffer is sized by available() and filled by a single read() call.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            agentId = new String(buffer, "UTF-8");
        } catch (IOException e) {
            Log.i(e.getMessage());
        }
        return agentId;
    }

    public static String getPackageSiteId(Context gContext) {
        // Same caching and source order as getPackageAgentId, using the site-id lookups instead.
        if(!TextUtils.isEmpty(packageSiteId)) {
            Log.i("packageAgentId exits : " + packageSiteId + " return");
            return packageSiteId;
        }
        if(BaseInfo.targetVersion >= 30) {
            packageSiteId = getSignSiteId(gContext);
            if(TextUtils.isEmpty(packageSiteId)) {
                packageSiteId = getAssetSiteId(gContext);
            }
        } else {
            packageSiteId = getAssetSiteId(gContext);
        }
        return packageSiteId;
    }

    private static String getAssetSiteId(Context gContext) {
        // Fallback used only when fendatroGamePlace.ini cannot be read. The content is returned
        // untrimmed.
        String siteId = "100000";
        try {
            InputStream is = gContext.getAssets().open("fendatroGamePlace.ini");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            siteId = new String(buffer, "UTF-8");
        } catch (IOException e) {
            Log.i(e.getMessage());
        }
        return siteId;
    }

    /**
     * Overrides the cached device string, so later getDeviceParams calls return this value without
     * querying the device; an empty string makes the next call recompute it.
     */
    public static void setUuid(String uuid) {
        CommonUtils.uuid = uuid;
    }

    /**
     * Parses the JSON text into a generic value with JsonSerializer, then
     * ReflectionUtils.buildStrongTypeObject maps it onto the type described by info; parse and
     * mapping errors propagate to the caller.
     */
    public static Object jsonToObject(TypeDiscoverInfo info, String sJSON) throws Exception {
        JsonSerializer js = new JsonSerializer();
        Object objOriginalParamValue = js.deSerialize(sJSON);
        return ReflectionUtils.buildStrongTypeObject(info, objOriginalParamValue);
    }

    public static int getVersionCode(Context context)//获取版本号(内部识别号)
    {
        // Stays 0 when the package lookup fails.
        int versionCode = 0;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static String getDeviceParams(Context ctx){
        // A non-empty cached string, computed earlier or set by setUuid, is returned without
        // touching the device.
        if (!TextUtils.isEmpty(uuid)) {
            return uuid;
        }
        Log.i("uuid is null, go get it");
        // A null context falls back to the SDK's application context.
        if(null == ctx){
            ctx = SDK.getInstance().application;
        }
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        String id = Stack.systemGetString(ctx.getContentResolver(), Secure.ANDROID_ID);
        uuid = id;
        String finalImei ="";
        try {
            // API 23 to 28 needs the READ_PHONE_STATE runtime grant; below 23 permissions are
            // granted at install, so the lookup runs directly; 29 and above skip it and leave the
            // second part empty.
            if(Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT < 29) {
                if (ActivityCompat.checkSelfPermission(ctx,  Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    finalImei = Stack.getDeviceId(tm);
                } else{
                    Log.i("attempt to get imei, but permission disallowed");
                }
            } else if(Build.VERSION.SDK_INT < 23) {
                finalImei = Stack.getDeviceId(tm);
            } else {
                Log.i("it is above or equal android 10 , can't get imei");
            }
            // Written even when empty, so BaseInfo.gImei reflects the latest lookup unless that
            // lookup threw.
            BaseInfo.gImei = finalImei;
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("excepiton rised when getting imei");
        }
        // The cached result is the Android ID, a dash and the device value, e.g. "abc123-" when
        // the second part is empty on API 29 and above.
        uuid = id + "-" + finalImei;
        return uuid;
    }

    public static String getImei(Context ctx) {
        if(!TextUtils.isEmpty(imei)) {
            return imei;
        }
        // The telephony service comes from BaseInfo.gContext or the SDK application, while the
        // permission check below uses ctx, so ctx must not be null.
        Context context = BaseInfo.gContext;
        if(context == null) {
            context = SDK.getInstance().application;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei="";
        try {
            // Unlike getDeviceParams there is no API-level gate; a missing permission returns an
            // empty string, and an exception is logged and also gives an empty string.
            if (ActivityCompat.checkSelfPermission(ctx,  Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                imei = Stack.getDeviceId(tm);
            } else {
                Log.i("imei can't get because permission isn't allowed");
            }
        } catch (Exception e) {
            Log.i("excepiton rised when getting imei");
            e.printStackTrace();
        }
        return imei;
    }

    public static String getVersion(Context context)//获取版本号
    {
        // Returned only when the package lookup fails; otherwise the manifest versionName is
        // returned.
        String retVal = "$Revision: df3d962eabe7 $";
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            retVal = pi.versionName;
        } catch (PackageManager.NameNotFoundException ex) {
            Log.e(TAG, "Can not find this application, really strange." + ex.toString());
            return retVal;
        }
        return retVal;
    }

    public static String getVersionInt(Context context)//获取版本号，去掉其中的点
    {
        String retVal = "$Revision: df3d962eabe7 $";
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            retVal = pi.versionName;
            // Removes every dot, e.g. versionName "2.3.10" becomes "2310"; the lookup-failure
            // fallback is returned without this step.
            retVal = retVal.replace(".","");
        } catch (PackageManager.NameNotFoundException ex) {
            Log.e(TAG, "Can not find this application, really strange." + ex.toString());
            return retVal;
        }
        return retVal;
    }

    public static String getAppName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String appName = "";
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // The label is resolved through the application info, so a string resource yields the
            // localized name; a lookup failure returns an empty string.
            return packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return appName;

    }
    public static Drawable getAppIcon(Context context) {
        PackageManager packageManager = context.getPackageManager();

        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.applicationInfo.loadIcon(context.getPackageManager());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static boolean isNetWorkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null means no active network; an active but unavailable network also gives false.
        NetworkInfo networkinfo = manager.getActiveNetworkInfo();
        return networkinfo != null && networkinfo.isAvailable();
    }

    public static long getIPAdress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // WifiInfo stores the IPv4 address with the first octet in the lowest byte.
        long ipAdress = wifiInfo.getIpAddress();
        if (ipAdress == 0){
            ipAdress = 1001;
        }
        return ipAdress;
    }

    public static String getControlType(Context context) {
        AssetManager am = context.getAssets();

        String s = "login,logout";          // 若没有设置则为默认支持login,logout
        try {
            // Any IOException, including a missing asset, is ignored and keeps the default list;
            // otherwise the raw file text replaces it.
            InputStream is = am.open("fendatroCtrlType.ini");
            int size =  is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            s = new String(buffer, "UTF-8");
        } catch (IOException e) {
        }
        return s;
    }

    public static String getStringIPAdress(Context context) {
        long ipAdress = getIPAdress(context);
        String adressIpStr = ""+ (ipAdress & 0xFF) + "." +
                ((ipAdress >> 8) & 0xFF) + "." +
                ((ipAdress >> 16) & 0xFF) + "." +
                (ipAdress >> 24 & 0xFF);
        return adressIpStr;
    }

    public static long ip2int(String ip){
        String[] items = ip.split("\\.");
        return Long.valueOf(items[0]) << 24
                | Long.valueOf(items[1]) << 16
                | Long.valueOf(items[2]) << 8
                | Long.valueOf(items[3]);
    }

    public static void install(File file, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Required because context need not be an Activity, and starting an activity from a
        // non-Activity context needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri data = Uri.fromFile(file);
        // From API 24 a file URI may not leave the app: the installer gets a content URI of the
        // manifest's ApkFileProvider with read permission.
        if (Build.VERSION.SDK_INT >= 24) {
            // The authority is the package name plus ".fendatro.fileprovider"; if no provider
            // declares that authority, getUriForFile throws IllegalArgumentException.
            data = FileProvider.getUriForFile(context, context.getPackageName() + ".fendatro.fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(data, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    public static String getPhoneDisplay(Context context) {
        int width = 0;
        int height = 0;
        try {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager winManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            winManager.getDefaultDisplay().getMetrics(dm);
            width = dm.widthPixels;
            height = dm.heightPixels;
            // Height comes first, e.g. a 1080 by 2340 portrait screen gives "2340*1080"; any
            // failure yields "Unknown".
            return String.valueOf(height) + "*" + String.valueOf(width);
        } catch (Exception e) {
            e.printStackTrace();
            return "Unknown";
        }
    }

    public static void cancelDialog(Dialog progDialog) {
        // Accepts null and skips dismiss when the dialog is not showing.
        if (progDialog != null && progDialog.isShowing()) {
            progDialog.dismiss();
        }
    }

    public static void deleteDir(String path) {
        File file = new File(path);
        // Depth-first: each subdirectory is emptied by recursion before delete is called on it,
        // and the directory itself is removed last, because File.delete removes only empty
        // directories. A missing path or a plain file is left untouched.
        if (file.exists() && file.isDirectory()) {
            if (file.listFiles().length == 0) {
                file.delete();
            } else {
                File[] delFile = file.listFiles();
                int i = file.listFiles().length;
                for(int j = 0; j < i; ++j) {
                    if (delFile[j].isDirectory()) {
                        deleteDir(delFile[j].getAbsolutePath());
                    }
                    delFile[j].delete();
                }
                file.delete();
            }
        }
    }

    public static void deleteSubFile(String path) {
        File file = new File(path);
        // Clears a directory's contents but keeps the directory itself; subdirectories are removed
        // through deleteDir.
        if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();

            for (File subFile : files) {
                if (subFile.isDirectory()) {
                    deleteDir(subFile.getAbsolutePath());
                } else {
                    subFile.delete();
                }
            }
        }

    }

    public static void exitApp(Context context) {
        // Above API 7 the home screen is brought to the front before System.exit ends the process,
        // so the user lands on the launcher; older releases stop the package through
        // ActivityManager.restartPackage instead.
        if (Build.VERSION.SDK_INT > 7) {
            Intent startMain = new Intent("android.intent.action.MAIN");
            startMain.addCategory("android.intent.category.HOME");
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(startMain);
            System.exit(0);
        } else {
            ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            am.restartPackage(context.getPackageName());
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;

        try {
            // The NameNotFoundException thrown for an absent package is caught and gives false;
            // GET_ACTIVITIES only adds activity data to the returned info.
            PackageInfo info = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            if (info != null) {
                installed = true;
            } else {
                installed = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            installed = false;
        }

        return installed;
    }

    public static String getRequestData(Map<String, String> paramMap, String encode) {
        // Builds key=value pairs joined by &, URL-encoding only the values with the given charset
        // while keys are appended raw. Example: {a: "x y"} with UTF-8 gives "a=x+y".
        StringBuffer stringBuffer = new StringBuffer();

        try {
            for (Map.Entry<String, String> entry : paramMap.entrySet()) {
                stringBuffer.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(), encode)).append("&");
            }

            // Drops the trailing &. For an empty map deleteCharAt(-1) throws, the catch swallows
            // it and the result is empty; an unknown charset name stops the loop and returns the
            // pairs built so far.
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return stringBuffer.toString();
    }

    public static String getAgentId(Context context){
        // Alias of getPackageAgentId, sharing its cache.
        return getPackageAgentId(context);
    }

    public static String getSiteId(Context context) {
        // Alias of getPackageSiteId, sharing its cache.
        return getPackageSiteId(context);
    }

    public static boolean readSIMCard(Activity activity) {
        TelephonyManager telephonyManager = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
        boolean isSimExist = false;
        // Only SIM_STATE_READY counts as present; absent, locked, PIN- or PUK-required, unknown
        // and any unlisted state give false.
        switch (telephonyManager.getSimState()) {
            case TelephonyManager.SIM_STATE_ABSENT:
                isSimExist = false;
                break;
            case TelephonyManager.SIM_STATE_UNKNOWN:
                isSimExist = false;
                break;
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                isSimExist = false;
                break;
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                isSimExist = false;
                break;
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                isSimExist = false;
                break;
            case TelephonyManager.SIM_STATE_READY:
                isSimExist = true;
                break;
        }
        return isSimExist;
    }

    /**
     * An instance method, unlike the rest, so it needs a CommonUtils object. setCancelable(false)
     * means the back key cannot close the alert; only its single button dismisses it.
     */
    public void netDialog(Activity ctx, String action, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(action);
        builder.setMessage(msg);
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }

    public static int getIntFromMateData(Context ctx, String key) {
        // Gives -1 when the app has no meta-data bundle and 0 for a missing key, a value of
        // another type or a lookup exception, so a stored 0 cannot be told apart from an absent
        // key.
        int ret = -1;
        PackageManager pm = ctx.getPackageManager();
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            if (null != metaData) {
                ret = metaData.getInt(key, 0);
            }
        } catch (Exception e) {
            ret = 0;
            return ret;
        }
        return ret;
    }

    public static long getLongFromMateData(Context ctx, String key) {
        // Same sentinels as getIntFromMateData: -1 for no bundle, and 0 for a missing key or a
        // lookup error.
        long ret = -1;
        PackageManager pm = ctx.getPackageManager();
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            if (null != metaData) {
                ret = metaData.getLong(key, 0);
            }
        } catch (Exception e) {
            ret = 0;
        }

        return ret;
    }

    public static String getStringFromMateData(Context ctx, String key) {
        String ret = "";
        PackageManager pm = ctx.getPackageManager();
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            // Any value type is returned through toString, so an integer meta-data value comes
            // back as its decimal text; a missing bundle or key, or a lookup error, gives an empty
            // string.
            if (null != metaData && metaData.get(key) != null) {
                Object value = metaData.get(key);
                return value.toString();
            }
        } catch (Exception e) {
        }
        return ret;
    }

    public static String getSignSiteId(Context context) {
        // Only channel ids 1 and 68 read the channel block through MCReader. Any other id,
        // including the 0 or -1 that getIntFromMateData returns for missing data, gives an empty
        // string, which makes getPackageSiteId fall back to the asset file.
        int fendatro_channelid = getIntFromMateData(context,"FENDATRO_CHANNELID");
        if(fendatro_channelid ==1|| fendatro_channelid ==68) {
            Channel channelEntity = MCReader.getChannel(context);
            if (channelEntity != null) {
                return String.valueOf(channelEntity.getSiteID());
            }
        }
        return "";
    }

    public static String getSignAgentId(Context context) {
        // Same gate as getSignSiteId, returning the agent id from the channel entity instead.
        int fendatro_channelid = getIntFromMateData(context,"FENDATRO_CHANNELID");
        if(fendatro_channelid ==1|| fendatro_channelid ==68) {
            Channel channelEntity = MCReader.getChannel(context);
            if (channelEntity != null) {
                return String.valueOf(channelEntity.getAgentID());
            }
        }
        return "";
    }

    public static boolean getBooleanFromMateData(Context ctx, String key, boolean defaultValue) {
        // defaultValue applies only to a missing key. No bundle or an exception always gives false.
        boolean ret = false;
        PackageManager pm = ctx.getPackageManager();
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            if (null != metaData) {
                ret = metaData.getBoolean(key, defaultValue);
            }
        } catch (Exception e) {
            ret = false;
        }
        return ret;
    }

    public static boolean getBooleanFromMateData(Context ctx, String key) {
        return getBooleanFromMateData(ctx, key, false);
    }

    public static String getSdkVersionInt() {
        // Returns the fixed SDK version with its dots removed, "198".
        String retVal = "1.9.8";
        retVal = retVal.replace(".","");
        return retVal;
    }

    public static Object getObjectFromMateData(Context ctx, String key){
        // Raw meta-data value of any type; null for a missing bundle, a missing key or a lookup
        // error.
        Object data = null;
        PackageManager pm = ctx.getPackageManager();
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            if (null != metaData) {
                data = metaData.get(key);
            }
            return data;
        } catch (Exception e) {
            return null;
        }
    }

    public static Drawable loadImageFrom(Context context, String fromUrl) {
        if(fromUrl==null){return null;}
        Drawable d = null;
        String fileName = "";
        if(fromUrl != null && fromUrl.length() != 0){
            // The cache file name is the text after the last '/', so URLs ending in the same name
            // share one cache entry and any query string becomes part of the name; an existing
            // cached file is decoded without network access.
            fileName = fromUrl.substring(fromUrl.lastIndexOf('/') + 1);
        }
        File myCacheFile = new File(context.getCacheDir(), fileName);

        if(myCacheFile.exists() && myCacheFile.isFile()){
            d = Drawable.createFromPath(myCacheFile.toString());
        }else{
            // Writes the download into the cache file, copying one byte at a time. Any failure
            // removes the unfinished file and returns null.
            try (FileOutputStream fos = new FileOutputStream(myCacheFile);
                 InputStream is = new URL(fromUrl).openStream()) {
                // 读取单个字节
                int data= is.read();
                while (data != -1) {
                    fos.write(data);
                    data = is.read();
                }
                // 创建Drawable
                d = Drawable.createFromPath(myCacheFile.toString());
            }catch(Exception e){
                e.printStackTrace();
                myCacheFile.delete();
            }
        }

        return d;

    }

    public static int getAPIVersion(Activity activity) {
        // The activity argument is not used; the running platform's API level is returned.
        return Build.VERSION.SDK_INT;
    }
}

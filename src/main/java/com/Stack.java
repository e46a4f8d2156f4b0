/*
 * Routes every read of a device identifier through static one-line wrappers: a Settings.Secure
 * string, the telephony device id, the three ids of an IdSupplier, and the OAID library's
 * asynchronous lookup. Each passes the call straight through, so any null or exception comes from
 * the platform or the library.
 */
package com;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.bun.miitmdid.interfaces.IdSupplier;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.github.gzuliyujiang.oaid.IGetter;

/**
 * The one door through which the SDK reads the device's sensitive values.
 */
public class Stack {
    /**
     * Reads a Settings.Secure value; Settings.System.ANDROID_ID is the same key, "android_id".
     */
    public static String systemGetString(ContentResolver resolver, String name) {
        return Settings.Secure.getString(resolver, name);
    }

    /**
     * Without READ_PHONE_STATE the platform throws SecurityException here.
     */
    public static String getDeviceId(TelephonyManager telephonyManager) {
        return telephonyManager.getDeviceId();
    }

    public static String getOAID(IdSupplier supplier) {
        return supplier.getOAID();
    }

    public static String getVAID(IdSupplier supplier) {
        return supplier.getVAID();
    }

    public static String getAAID(IdSupplier supplier) {
        return supplier.getAAID();
    }

    /**
     * Starts the OAID library's asynchronous lookup; the getter hears the id or the error.
     */
    public static void getOAID(Context context, IGetter getter) {
        DeviceIdentifier.getOAID(context, getter);
    }
}

/*
 * Stand-in for the MSA device-id SDK (com.bun.miitmdid), a device service that no registry
 * serves. The stand-in device keeps its ids in Settings.Global "oaid", "vaid" and "aaid".
 */
package com.bun.miitmdid.core;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class MdidSdkHelper {
    /** The device does not support the ids. */
    private static final int DEVICE_NOT_SUPPORTED = 1008612;

    /**
     * Hands the device's ids to the listener and returns 0, or returns 1008612 when the device
     * has no oaid.
     */
    public static int InitSdk(Context context, boolean logOn, IIdentifierListener listener) {
        final ContentResolver resolver = context.getContentResolver();
        final String oaid = Settings.Global.getString(resolver, "oaid");
        if (oaid == null) {
            return DEVICE_NOT_SUPPORTED;
        }
        listener.OnSupport(true, new IdSupplier() {
            public String getOAID() {
                return oaid;
            }

            public String getVAID() {
                return Settings.Global.getString(resolver, "vaid");
            }

            public String getAAID() {
                return Settings.Global.getString(resolver, "aaid");
            }
        });
        return 0;
    }
}

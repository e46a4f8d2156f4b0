/*
 * Stand-in for the OAID library (com.github.gzuliyujiang.oaid), which no registry serves. The
 * device's OAID is Settings.Global "oaid", as for the MSA stand-in.
 */
package com.github.gzuliyujiang.oaid;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;

public class DeviceIdentifier {
    private static volatile String oaid = "";

    /**
     * Reads and keeps the device's OAID and reports it, or "" and an error when it has none.
     */
    public static void register(Application application, IRegisterCallback callback) {
        String id = Settings.Global.getString(application.getContentResolver(), "oaid");
        oaid = id == null ? "" : id;
        callback.onComplete(oaid, id == null ? new IllegalStateException("The device has no OAID") : null);
    }

    /**
     * @return the OAID that register kept, "" before it
     */
    public static String getOAID(Context context) {
        return oaid;
    }

    /**
     * Reads the device's OAID on a worker thread and hands it to the getter, or an error when
     * there is none.
     */
    public static void getOAID(final Context context, final IGetter getter) {
        new Thread(new Runnable() {
            public void run() {
                String id = Settings.Global.getString(context.getContentResolver(), "oaid");
                if (id == null) {
                    getter.onOAIDGetError(new IllegalStateException("The device has no OAID"));
                } else {
                    getter.onOAIDGetComplete(id);
                }
            }
        }, "oaid").start();
    }
}

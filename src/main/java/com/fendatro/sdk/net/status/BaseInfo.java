/*
 * Plain static fields with no synchronization; targetVersion starts at 0 and the others at null
 * until assigned.
 */
package com.fendatro.sdk.net.status;

import android.content.Context;

/**
 * Process-wide facts: the app fills targetVersion and gContext, getDeviceParams writes gImei.
 */
public class BaseInfo {
    public static int targetVersion;
    public static String gImei;
    public static Context gContext;
}

/*
 * Answers the ad SDK's privacy questions through a custom controller. Phone-state use is allowed
 * exactly when READ_PHONE_STATE is granted to this process, and the held context supplies the
 * Android ID.
 */
package com.fendatro.media.gromore.features;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;
import android.provider.Settings;

import com.Stack;
import com.bytedance.sdk.openadsdk.TTCustomController;

public class AdvGMPrivacyConfig extends TTCustomController {
    private final Context context;

    public AdvGMPrivacyConfig(Context context) {
        this.context = context;
    }

    @Override
    public boolean isCanUsePhoneState() {
        // The check runs against the process's own pid and uid on each call, so a grant made later
        // takes effect.
        return context.checkPermission(Manifest.permission.READ_PHONE_STATE, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    public String getAndroidId() {
        return Stack.systemGetString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @Override
    public boolean alist() {
        return false;
    }
}

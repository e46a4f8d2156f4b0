/*
 * Stand-in for the ad SDK's TTCustomController (com.bytedance.sdk.openadsdk), which no registry
 * serves: the privacy switches that the ad SDK asks the app, each allowed unless overridden.
 */
package com.bytedance.sdk.openadsdk;

public abstract class TTCustomController {
    public boolean isCanUsePhoneState() {
        return true;
    }

    public boolean alist() {
        return true;
    }
}

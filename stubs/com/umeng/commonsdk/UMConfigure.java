package com.umeng.commonsdk;

import android.content.Context;

/**
 * Stand-in for Umeng's UMConfigure device ids. No Umeng SDK runs here, so both ids are unknown
 * (""), and the visitor login falls back to ANDROID_ID as on a device without Umeng.
 */
public final class UMConfigure {
    private UMConfigure() {
    }

    public static String getUMIDString(Context context) {
        return "";
    }

    public static String getUmengZID(Context context) {
        return "";
    }
}

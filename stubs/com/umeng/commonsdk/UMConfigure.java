/*
 * Makes a random UMID on first call and keeps it in private preferences, so later calls return the
 * same id; getUmengZID always returns an empty string.
 */
package com.umeng.commonsdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for Umeng's UMConfigure device ids. The UMID is a per-install id, made on first use and
 * kept in the app's own preferences, so it stays the same across starts; the ZID is unknown ("").
 */
public final class UMConfigure {
    private UMConfigure() {
    }

    public static synchronized String getUMIDString(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("umeng_stand_in", Context.MODE_PRIVATE);
        if (!prefs.contains("umid")) {
            prefs.edit().putString("umid", UUID.randomUUID().toString()).commit();
        }
        return prefs.getString("umid", "");
    }

    public static String getUmengZID(Context context) {
        return "";
    }
}

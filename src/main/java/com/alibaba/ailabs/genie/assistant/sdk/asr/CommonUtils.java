/*
 * Answers whether the calling process is in the foreground by finding its own pid among the
 * running app processes. The answer always comes back in a new Bundle.
 */
package com.alibaba.ailabs.genie.assistant.sdk.asr;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Process;

import java.util.List;

public final class CommonUtils {
    private CommonUtils() {
    }

    /**
     * {"data": true} when this process is in the foreground.
     */
    public static Bundle isForegroundBundle(Context context) {
        // Starts as false, so a missing service, a null process list, an absent pid or any thrown
        // exception all give false.
        boolean foreground = false;
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == Process.myPid()) {
                        // Only IMPORTANCE_FOREGROUND counts; visible, service or cached importance
                        // gives false.
                        foreground = info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("data", foreground);
        return bundle;
    }
}

/*
 * Android helpers for the IPC layer: quietly closing cursors and provider clients, getting a
 * binder by querying a content provider, and looking up running processes through ActivityManager.
 * getBinderFromProvider uses both close helpers to release each attempt's resources.
 * getProcessName and isCheckSelfApp build on getProcessInfo to match a pid to its process name and
 * packages.
 */
package com.alibaba.ailabs.ipc.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.ailabs.ipc.bean.BinderCursor;

import java.util.List;

/**
 * 工具类
 */
public final class Utils {

    /**
     * Null is ignored and a close failure is only printed, so callers can use this in finally
     * blocks.
     */
    public static void closeQuietly(Cursor cs) {
        if (cs != null) {
            try {
                cs.close();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public static void releaseQuietly(ContentProviderClient cpc) {
        if (cpc != null) {
            try {
                cpc.close();
            }catch (Throwable t){
                t.printStackTrace();
            }
        }
    }

    private static final String TAG = "Utils";
    /**
     * 获取binder
     */
    public static IBinder getBinderFromProvider(Context context, String authority) {

        IBinder binder = null;

        Cursor cursor = null;
        ContentProviderClient providerClient = null;

        //reconnect
        for (int i = 2; i>0;i--){
            try {
                ContentResolver contentResolver = context.getContentResolver();
                Uri uri = Uri.parse("content://" + authority);

                // A null client makes the query throw, which lands in the catch and moves on to
                // the next attempt.
                providerClient = contentResolver.acquireUnstableContentProviderClient(uri);
                cursor = providerClient.query(uri, null, null, null, null);

                binder = BinderCursor.getBinder(cursor);

                // A dead or null binder triggers a second attempt. After both attempts the last
                // assigned value is returned, so the result can be null or a binder that is no
                // longer alive.
                if (null != binder && binder.isBinderAlive()) {
                    break;
                }

            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                closeQuietly(cursor);
                releaseQuietly(providerClient);
            }
        }



        return binder;
    }

    /**
     * Scans the running processes for an exact pid match. A null list, no match or any failure,
     * such as a null ActivityManager, gives null.
     */
    public static RunningAppProcessInfo getProcessInfo(final Context context, int pid) {
        try {
            ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            List<RunningAppProcessInfo> list = manager.getRunningAppProcesses();
            if (list == null) return null;
            for (int i=0; i<list.size(); i++) {
                RunningAppProcessInfo info = list.get(i);
                if (info != null && info.pid == pid) {
                    return info;
                }
            }

        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

    public static String getProcessName(final Context context, int pid) {
        RunningAppProcessInfo info = getProcessInfo(context, pid);
        return info!=null ? info.processName : null;
    }

    /**
     * True when a running process named processName lists pkg either as its importance reason
     * component's package or inside pkgList. The first match ends both loops, and errors give
     * false.
     */
    public static boolean hasProcessName(Context context, String pkg, String processName) {
        boolean result = false;
        try {
            ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            List<RunningAppProcessInfo> list = manager.getRunningAppProcesses();
            if (list == null) return false;

            for (int i=0; i<list.size(); i++) {

                RunningAppProcessInfo info = list.get(i);
                if (info != null && TextUtils.equals(processName, info.processName)) {
                    ComponentName component = info.importanceReasonComponent;
                    if (component != null && TextUtils.equals(component.getPackageName(), pkg)) {
                        result = true;
                        break;
                    }
                    String[] pkgList  = info.pkgList;
                    if (pkgList != null) {
                        for (String pkgItem : pkgList) {
                            if (TextUtils.equals(pkgItem, pkg)) {
                                result = true;
                                break;
                            }
                        }
                        // The inner break leaves only the pkgList loop, so this one is needed to
                        // stop the outer scan.
                        if (result) {
                            break;
                        }
                    }


                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * The caller's own pid is allowed at once. Otherwise the pid's process must belong to this
     * app's package by the same two checks as hasProcessName. Unknown pids and failures give false
     * and are logged.
     */
    public static boolean isCheckSelfApp(Context context, int pid) {
        try {
            if (pid == android.os.Process.myPid()) return true;

            RunningAppProcessInfo info = getProcessInfo(context, pid);
            if (info == null) {
                Log.e(TAG, "isCheckSelfApp no pid = " + pid);
                return false;
            }

            final String pkg = context.getPackageName();

            ComponentName component = info.importanceReasonComponent;
            if (component != null && TextUtils.equals(component.getPackageName(), pkg)) {
                return true;
            }
            String[] pkgList  = info.pkgList;
            if (pkgList != null) {
                for (String pkgItem : pkgList) {
                    if (TextUtils.equals(pkgItem, pkg)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e(TAG, "isCheckSelfApp forbidden  pid = " + pid);
        return false;
    }

    /**
     * True only on the thread that owns the main Looper.
     */
    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

}

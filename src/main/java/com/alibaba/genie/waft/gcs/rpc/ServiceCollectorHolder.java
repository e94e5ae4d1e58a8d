/*
 * Keeps one ARanger proxy to the registry's ServiceCollector, hosted by a fixed provider component
 * in a fixed package. connect probes that provider through the ContentResolver before creating the
 * proxy. isConnect combines ARanger's connection state, the stored proxy and a fresh probe, and
 * clear drops the proxy so the next check reconnects. The public methods synchronize on the class,
 * so they never run concurrently.
 */
package com.alibaba.genie.waft.gcs.rpc;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.alibaba.genie.waft.gcs.registry.api.IServiceCollector;
import com.taobao.aranger.ARanger;
import com.taobao.aranger.utils.IPCUtils;
import com.taobao.aranger.utils.ReflectUtils;

import java.lang.reflect.Method;

public class ServiceCollectorHolder {
    private static final String TAG = "ServiceCollectorHolder";
    private static final String REGISTRY_PKG = "com.alibaba.ailabs.genie.smartapp";
    private static final String REGISTRY_PROVIDER_INSTALLER = "com.alibaba.genie.waft.gcs.registry.GenieRegistryInstaller";
    private static final String REGISTRY_SERVICE_COLLECTOR = "com.alibaba.genie.waft.gcs.registry.ServiceCollector";
    private static final ComponentName REGISTRY_COMPONENT = new ComponentName(REGISTRY_PKG, REGISTRY_PROVIDER_INSTALLER);
    /**
     * Null until connect succeeds, and again after clear or a failed connect.
     */
    private static IServiceCollector sServiceCollector;

    /**
     * Acquires an unstable provider through the hidden ContentResolver method via reflection, and
     * releases it again. A non-null stub means the registry provider is reachable, and any failure
     * to acquire gives false.
     */
    private static boolean checkValid(){
        Object stub = null;
        try {
            Uri uri = IPCUtils.queryContentAuthorityFromProvider(REGISTRY_COMPONENT);
            Method method = ReflectUtils.getHideMethod(ContentResolver.class, "acquireUnstableProvider", Uri.class);
            stub = method.invoke(ARanger.getContext().getContentResolver(), uri);
            if (stub != null) {
                // The probe releases the provider it acquired, so only reachability is tested.
                ReflectUtils.getHideMethod(ContentResolver.class, "releaseUnstableProvider", Class.forName("android.content.IContentProvider"))
                        .invoke(ARanger.getContext().getContentResolver(), stub);
            }
        } catch (Throwable th) {
            Log.e(TAG, "connecting. check: " + th.getLocalizedMessage());
        }
        boolean result = stub!=null;
        Log.d(TAG, "connecting. check result = " + result);
        return result;
    }

    synchronized public static void clear() {
        sServiceCollector = null;
    }

    synchronized public static void connect() {
        try {
            // Reset first, so any early return or exception leaves no stale proxy behind.
            sServiceCollector = null;
            Context context = ARanger.getContext();
            if (context == null) {
                return;
            }
            final String packageName = context.getPackageName();
            Log.d(TAG, "connect() called. pkg = " + packageName);

            /*
            * 利用本地 ContentResolver 方式连接后判断是否成功
            * */
            if (!checkValid()){
                Log.e(TAG,"connecting. failed to checkValid GenieRegistryInstaller");
                return;
            }

            // Reached only after the probe found the registry provider reachable.
            sServiceCollector = ARanger.createSingleton(REGISTRY_COMPONENT, REGISTRY_SERVICE_COLLECTOR, IServiceCollector.class);
        }
        catch (Throwable e) {
            Log.e(TAG, "static initializer: ServiceCollector create", e);
        }
    }


    /**
     * Returns whatever the last connect left, possibly null, so callers must check it.
     */
    synchronized public static IServiceCollector get() {
        return sServiceCollector;
    }


    synchronized public static boolean isConnect() {
        // Short-circuit order keeps the provider probe last, so it runs only when ARanger reports
        // a connection and a proxy exists.
        boolean isConnect = ARanger.isConnect(REGISTRY_COMPONENT) && sServiceCollector != null && checkValid();
        Log.d(TAG, "isConnect() called. " + isConnect );
        return isConnect;
    }
}

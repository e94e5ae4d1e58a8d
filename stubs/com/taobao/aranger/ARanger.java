// Stand-in for com.taobao.aranger.ARanger, Taobao's ContentProvider-based IPC library (not on Maven
// Central). A service lives behind an ARangerProvider of its host app; create/createSingleton reach
// that provider through the ContentResolver and get the service named in the request from it.
// Only the members the SDK calls.
package com.taobao.aranger;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.Context;

import com.taobao.aranger.core.ipc.provider.ARangerProvider;
import com.taobao.aranger.exception.IPCException;
import com.taobao.aranger.utils.IPCUtils;

import java.util.HashMap;
import java.util.Map;

public final class ARanger {
    private static final Map<ComponentName, ARangerProvider> sConnections = new HashMap<>();

    private ARanger() {
    }

    /**
     * This process's Application, or null before it exists.
     */
    public static Context getContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * True while the provider last connected for this component is still the one published there.
     */
    public static synchronized boolean isConnect(ComponentName component) {
        ARangerProvider provider = sConnections.get(component);
        return provider != null && provider == findProvider(component);
    }

    public static <T> T create(ComponentName component, String serviceName, Class<T> clazz) throws IPCException {
        return clazz.cast(connect(component).getService(serviceName, false));
    }

    public static <T> T createSingleton(ComponentName component, String serviceName, Class<T> clazz) throws IPCException {
        return clazz.cast(connect(component).getService(serviceName, true));
    }

    private static synchronized ARangerProvider connect(ComponentName component) throws IPCException {
        ARangerProvider provider = findProvider(component);
        if (provider == null) {
            sConnections.remove(component);
            throw new IPCException("no provider for " + component.flattenToShortString());
        }
        sConnections.put(component, provider);
        return provider;
    }

    private static ARangerProvider findProvider(ComponentName component) {
        Context context = getContext();
        if (context == null) {
            return null;
        }
        ContentProviderClient client = context.getContentResolver()
                .acquireUnstableContentProviderClient(IPCUtils.queryContentAuthorityFromProvider(component));
        if (client == null) {
            return null;
        }
        try {
            // getLocalContentProvider gives null when the provider runs in another process. So
            // this stub reaches only a provider in its own process and returns the service object
            // itself, unlike ARanger, whose calls cross processes.
            ContentProvider provider = client.getLocalContentProvider();
            return provider instanceof ARangerProvider ? (ARangerProvider) provider : null;
        } finally {
            client.close();
        }
    }
}

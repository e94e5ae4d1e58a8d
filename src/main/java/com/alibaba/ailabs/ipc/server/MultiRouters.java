/*
 * A process-wide singleton that creates a MultiRouter the first time a provider asks for a host
 * and returns that same router afterwards.
 */
package com.alibaba.ailabs.ipc.server;

import android.content.Context;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * The host process's multi routers, one per provider authority.
 */
public class MultiRouters {
    private static MultiRouters sInstance;
    private final Context mContext;
    private final Map<String, MultiRouter> mRouters = new HashMap<>();

    private MultiRouters(Context context) {
        // Keeps the application context, so the singleton never holds the caller's Activity.
        mContext = context.getApplicationContext();
    }

    public static synchronized MultiRouters getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MultiRouters(context);
        }
        return sInstance;
    }

    public Context getContext() {
        return mContext;
    }

    public synchronized MultiRouter getMultiRouter(MultiProvider provider, Uri uri) {
        // A uri without a host gives null, which HashMap accepts, so all such uris share one
        // router; only the first call's provider reaches the constructor.
        String host = uri.getHost();
        MultiRouter router = mRouters.get(host);
        if (router == null) {
            router = new MultiRouter(provider, this, host);
            mRouters.put(host, router);
        }
        return router;
    }
}

/*
 * Keeps one Router per uri string for the whole process in a static map. Entries are never
 * removed, so each Router lives as long as the process.
 */
package com.alibaba.ailabs.ipc;

import android.content.Context;

import com.alibaba.ailabs.ipc.client.LocalRouter;

import java.util.HashMap;
import java.util.Map;

/**
 * Entry point of the IPC client: one LocalRouter per host authority in this process. Router.getHandler()
 * is the shared "ipc_core" handler of LocalRouter.
 */
public class Router extends LocalRouter {
    private static final Map<String, Router> sRouters = new HashMap<>();

    private Router(Context context, String uri) {
        super(context, uri);
    }

    /**
     * The context from the first call for a host is kept.
     */
    public static Router getInstance(Context context, String uri) {
        synchronized (sRouters) {
            // Keyed by the full uri string, not only its host, so two uris that differ anywhere
            // get separate routers.
            Router router = sRouters.get(uri);
            if (router == null) {
                router = new Router(context, uri);
                sRouters.put(uri, router);
            }
            return router;
        }
    }
}

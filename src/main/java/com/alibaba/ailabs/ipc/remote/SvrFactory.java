/*
 * Shares one CommuClient per pair of host and server name, kept in a static list for the life of
 * the process. Whenever the cached binder is missing or dead, it asks the Router for that host for
 * the named server.
 */
package com.alibaba.ailabs.ipc.remote;

import android.content.Context;
import android.os.IBinder;
import android.text.TextUtils;

import com.alibaba.ailabs.ipc.Router;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 提供创建CommuClient接口。
 * 1. 根据host和serverName构造CommuClient。
 */
public class SvrFactory extends CommuClient {
    private static final List<SvrFactory> sFactories = new ArrayList<>();
    private String mHost;
    private String mServerName;

    public SvrFactory(Context context, String host, String serverName) {
        super(context);
        mHost = host;
        mServerName = serverName;
    }

    /**
     * 根据host和serverName获取CommuClient。
     *
     * @param context    上下文
     * @param host       host，当connect remote router时使用，可以为null
     * @param serverName serverName
     */
    public static SvrFactory getInstance(Context context, String host, String serverName) {
        // Lookup and insert run under the class lock, so two threads asking for the same pair get
        // the same instance. TextUtils.equals treats two nulls as equal, so a null host matches an
        // earlier null host.
        synchronized (SvrFactory.class) {
            Iterator<SvrFactory> iterator = sFactories.iterator();
            SvrFactory factory;
            while (iterator.hasNext()) {
                factory = iterator.next();
                if (TextUtils.equals(host, factory.mHost)) {
                    if (TextUtils.equals(serverName, factory.mServerName)) {
                        return factory;
                    }
                }
            }
            factory = new SvrFactory(context, host, serverName);
            sFactories.add(factory);
            return factory;
        }
    }

    @Override
    public IBinder onGetCommu(final Context context) {
        return (IBinder) Router.getInstance(context, mHost).getServer(mServerName);
    }
}

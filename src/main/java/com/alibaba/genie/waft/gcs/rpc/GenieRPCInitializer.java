/*
 * Finds startup classes declared as meta-data on this app's GenieServicePublisher provider, lets
 * each create itself and publish (service API, service name) pairs, and registers those pairs with
 * the remote registry. discover reads the manifest entries and calls handleStartup for each
 * matching class. It then connects through ServiceCollectorHolder and sends one ServiceMetadata
 * per pair. The single instance and the startup calls share sLock.
 */
package com.alibaba.genie.waft.gcs.rpc;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.alibaba.genie.waft.gcs.registry.api.IServiceCollector;
import com.alibaba.genie.waft.gcs.registry.api.ServiceMetadata;
import com.alibaba.genie.waft.gcs.rpc.initializer.IGenieServiceStartup;
import com.taobao.aranger.exception.IPCException;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@RestrictTo({RestrictTo.Scope.LIBRARY})
class GenieRPCInitializer {
    private static final String TAG = "GenieRPCInitializer";
    private static final Object sLock = new Object();
    private static volatile GenieRPCInitializer sInstance;
    public final Context mContext;


    public GenieRPCInitializer(Context context) {
        this.mContext = context;
    }

    // Double-checked lazy singleton on the volatile field. The context from the first call is
    // kept, and later contexts are ignored.
    @NonNull
    public static GenieRPCInitializer getInstance(@NonNull Context context) {
        if (sInstance == null) {
            synchronized(sLock) {
                if (sInstance == null) {
                    sInstance = new GenieRPCInitializer(context);
                }
            }
        }

        return sInstance;
    }

    // Instantiates the class through its no-arg constructor and calls create before publish. A
    // null or failed result becomes an empty list, so one broken startup does not stop the others.
    private List<Pair<String,String>> handleStartup(Class<? extends IGenieServiceStartup> clazz) {
        synchronized(sLock) {
            try {
                IGenieServiceStartup service = clazz.getDeclaredConstructor().newInstance();
                service.create(mContext);
                List<Pair<String, String>> dependencies = service.publish();
                if (null == dependencies) {
                    dependencies = new ArrayList<>(0);
                }
                return dependencies;
            } catch (Throwable th) {
                Log.e(TAG, "handleStartup: " + clazz.getName(), th);
                return new ArrayList<>(0);
            }
        }
    }

    public void discover() {
        try {
            ComponentName component = new ComponentName(mContext.getPackageName(), GenieServicePublisher.class.getName());
            int flags = PackageManager.GET_META_DATA;
            ProviderInfo providerInfo = mContext.getPackageManager().getProviderInfo(component, flags);
            Bundle metaData = providerInfo.metaData;
            // A meta-data entry counts as a startup only if its value equals this resource string
            // and its key is a class name.
            String startupValue = mContext.getString(R.string.waft_gcs_startup);
            if (null == metaData) {
                return;
            }
            Set<String> keys = metaData.keySet();
            List<Pair<String, String>> serviceDiscoveries = new ArrayList<>();
            for (String key : keys) {
                String value = metaData.getString(key, null);
                if (startupValue.equals(value)) {
                    // An unknown class name throws ClassNotFoundException, which ends discover for
                    // all remaining entries.
                    Class<?> clazz = Class.forName(key);
                    // Classes that do not implement IGenieServiceStartup are skipped silently.
                    if (IGenieServiceStartup.class.isAssignableFrom(clazz)) {
                        List<Pair<String, String>> dependencies = handleStartup((Class<? extends IGenieServiceStartup>) clazz);
                        serviceDiscoveries.addAll(dependencies);
                    }
                }
            }
            // With nothing to register, the registry is not contacted.
            if (serviceDiscoveries.isEmpty()){
                return;
            }
            if (!ServiceCollectorHolder.isConnect()){
                ServiceCollectorHolder.connect();
            }
            IServiceCollector collector = ServiceCollectorHolder.get();
            if (null == collector) {
                return;
            }
            for (Pair<String, String> discovery : serviceDiscoveries) {
                String serviceApi = discovery.first;
                String serviceName = discovery.second;
                // Each pair is registered under this app's package, with the publisher provider as
                // host and the default version. The first IPCException stops the remaining
                // registrations.
                ServiceMetadata serviceMetadata = new ServiceMetadata(mContext.getPackageName(), GenieServicePublisher.class.getName(), serviceApi, serviceName);
                collector.collect(serviceMetadata);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException | IPCException e) {
            Log.e(TAG, "discover: ", e);
        }
    }
}

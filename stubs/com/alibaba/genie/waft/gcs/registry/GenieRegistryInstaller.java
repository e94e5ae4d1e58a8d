// Stand-in for the GCS service registry's provider in the device's smart-app
// (com.alibaba.ailabs.genie.smartapp), which cannot be had here. Its ARanger services are the
// registry (ServiceCollector) and the smart-app's own published services; on creation it lists the
// latter in the registry, as the smart-app's publisher does on the device. Under Robolectric it is
// built with this class name as its authority (see IPCUtils).
package com.alibaba.genie.waft.gcs.registry;

import com.alibaba.ailabs.genie.authservice.RequestPermissionsImpl;
import com.alibaba.ailabs.genie.authservice.api.IRequestPermissions;
import com.alibaba.genie.waft.gcs.registry.api.ServiceMetadata;
import com.taobao.aranger.core.ipc.provider.ARangerProvider;
import com.taobao.aranger.exception.IPCException;

public class GenieRegistryInstaller extends ARangerProvider {
    public static final String PKG = "com.alibaba.ailabs.genie.smartapp";

    @Override
    public boolean onCreate() {
        try {
            ServiceCollector registry = (ServiceCollector) getService(ServiceCollector.class.getName(), true);
            registry.collect(new ServiceMetadata(PKG, GenieRegistryInstaller.class.getName(),
                    IRequestPermissions.class.getName(), RequestPermissionsImpl.class.getName()));
        } catch (IPCException e) {
            throw new IllegalStateException(e);
        }
        return true;
    }
}

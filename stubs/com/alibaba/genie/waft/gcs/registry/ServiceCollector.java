// Stand-in for the GCS service registry of the device's smart-app (ARanger service
// com.alibaba.genie.waft.gcs.registry.ServiceCollector), which cannot be had here: it keeps the
// published services by API interface name.
package com.alibaba.genie.waft.gcs.registry;

import com.alibaba.genie.waft.gcs.registry.api.IServiceCollector;
import com.alibaba.genie.waft.gcs.registry.api.ServiceMetadata;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceCollector implements IServiceCollector {
    private final Map<String, ServiceMetadata> mServices = new HashMap<>();

    @Override
    public synchronized ServiceMetadata find(String interfaceName) {
        return mServices.get(interfaceName);
    }

    @Override
    public synchronized void collect(ServiceMetadata metadata) {
        mServices.put(metadata.getServiceApi(), metadata);
    }

    @Override
    public void collect(List<ServiceMetadata> metadata) {
        for (ServiceMetadata m : metadata) {
            collect(m);
        }
    }
}

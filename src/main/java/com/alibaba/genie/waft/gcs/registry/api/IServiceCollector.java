/*
 * Registry contract served from another process and proxied through ARanger under the service name
 * in @ServiceName. find returns the metadata registered for an interface name, or null, and
 * collect registers one entry or a list.
 */
package com.alibaba.genie.waft.gcs.registry.api;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.taobao.aranger.annotation.type.ServiceName;
import com.taobao.aranger.exception.IPCException;

import java.util.List;

/**
 * 具体实现在远端进程中进行.
 */
@Keep
@ServiceName("com.alibaba.genie.waft.gcs.registry.ServiceCollector")
public interface IServiceCollector {
    @Keep
    @Nullable
    ServiceMetadata find(String interfaceName) throws IPCException;

    @Keep
    void collect(ServiceMetadata metadata) throws IPCException;

    @Keep
    void collect(List<ServiceMetadata> metadata) throws IPCException;
}

package com.alibaba.ailabs.genie.authservice.api;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.aranger.annotation.type.ServiceName;
import com.taobao.aranger.exception.IPCException;

/**
 * 进程通信接口
 *
 */
@ServiceName("com.alibaba.ailabs.genie.authservice.RequestPermissionsImpl")
@Keep
public interface IRequestPermissions {

    /**
     * 请求授权
     */
    @Keep
    public void requestPermissions(@NonNull AuthProtocolParameters serverParam, @Nullable IRequestPermissionListener permissionListener) throws IPCException;

    /**
     * 云端请求授权
     */
    @Keep
    void cloudRquestPermissions(@NonNull String genieAppType, @NonNull String genieAppIdentifier, @Nullable ICloudRequestPermissionListener permissionListener) throws IPCException;
}

/*
 * Callback through which the remote auth service returns a local authorization result as an
 * AuthResponse; a failed cross-process call raises IPCException.
 */
package com.alibaba.ailabs.genie.authservice.api;

import androidx.annotation.Keep;

import com.taobao.aranger.annotation.type.Callback;
import com.taobao.aranger.exception.IPCException;

@Callback
@Keep
public interface IRequestPermissionListener {

    /**
     * 本地授权结果回调
     */
    @Keep
    public void authServiceResponse(AuthResponse authResponse) throws IPCException;

}

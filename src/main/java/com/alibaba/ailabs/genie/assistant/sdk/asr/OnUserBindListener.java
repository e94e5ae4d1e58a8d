/*
 * Callback for a binding QR code and the bind result.
 */
package com.alibaba.ailabs.genie.assistant.sdk.asr;

public interface OnUserBindListener {
    void onQrCodeCallBack(String qrCode);

    void onUserBind(boolean isBind);
}

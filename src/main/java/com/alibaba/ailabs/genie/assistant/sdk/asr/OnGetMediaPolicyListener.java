/*
 * Callback that returns the app's media policy as an int.
 */
package com.alibaba.ailabs.genie.assistant.sdk.asr;

public interface OnGetMediaPolicyListener {
    int onGetMediaPolicy();
}

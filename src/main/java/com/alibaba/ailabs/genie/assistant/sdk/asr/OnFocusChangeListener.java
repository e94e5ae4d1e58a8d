/*
 * Callback told whether the app gained or lost focus.
 */
package com.alibaba.ailabs.genie.assistant.sdk.asr;

public interface OnFocusChangeListener {
    void onFocusChange(boolean hasFocus);
}

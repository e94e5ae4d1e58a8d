/*
 * Callback for a numbered event with one int and text.
 */
package com.alibaba.ailabs.genie.assistant.sdk.asr;

public interface OnNotifyEvent {
    void onNotifyEvent(int type, int arg1, String data);
}

/*
 * Lets the app answer the MMI events that MmiClient receives.
 */
package com.alibaba.ailabs.agui.event;

public interface OnMmiEventCallback {
    /**
     * Returns null when the event is not handled.
     */
    MmiEventResponse onDispatchEvent(MmiEvent event);
}

/*
 * Callback that receives one published Event.
 */
package com.alibaba.ailabs.ipc.event;

public interface OnEventListener {
    void onEvent(Event event);
}

/*
 * Publish and named-subscription contract for Event objects.
 */
package com.alibaba.ailabs.ipc.event;

public interface IEventBus {
    void publish(Event event);

    void subscribe(String name, OnEventListener listener);

    void unsubscribe(String name, OnEventListener listener);
}

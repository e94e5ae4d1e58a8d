/*
 * Dispatches events by name within the current process, using a map from event name to a list of
 * listeners. publish delivers straight to onEvent, which calls each listener for the event's name
 * and drops the name's entry once its list is empty. subscribe keeps at most one copy of a
 * listener per name by removing any earlier copy before appending. unsubscribe removes a listener
 * from one name or, when the name is empty, from every name.
 */
package com.alibaba.ailabs.ipc.event;

import android.os.Process;
import android.text.TextUtils;

import com.alibaba.ailabs.ipc.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EventBus implements IEventBus, OnEventListener
{
    private static final String TAG = "EventBus";
    private final Map<String, List<OnEventListener>> mEventListeners = new HashMap<>();

    /**
     * Removes the first match by identity, scanning from the end, and prunes null entries passed
     * on the way. Returns false for a null list or a null listener.
     */
    private boolean remove(String name, List<OnEventListener> listenerList, OnEventListener listener) {
        boolean remove = false;
        if (listener == null || listenerList == null) {
            return false;
        }
        OnEventListener current;
        for (int i = listenerList.size() - 1; i >= 0; i--) {
            current = listenerList.get(i);
            if (current == null) {
                listenerList.remove(i);
                Log.e(TAG, "maybe error: name = " + name + "has destroy, listener = " + listener, new Throwable());
                continue;
            }
            if (listener == current) {
                listenerList.remove(i);
                remove = true;
                Log.d(TAG, "unsubscribe: name = " + name + " listener = " + listener);
                break;
            }
        }
        return remove;
    }

    @Override
    public void onEvent(Event event) {
        List<OnEventListener> listeners = mEventListeners.get(event.getName());
        if (listeners == null) {
            Log.d(TAG, "there is no listeners, name = " + event.getName() + " pid = " + Process.myPid());
            return;
        }
        // Listeners are called in reverse order of subscription. Null entries are removed by
        // index, which is why the loop runs backwards.
        for (int i = listeners.size() - 1; i >= 0; i--) {
            OnEventListener listener = listeners.get(i);
            if (listener == null) {
                Log.d(TAG, "remove listener");
                listeners.remove(i);
                continue;
            }
            listener.onEvent(event);
            Log.d(TAG, "process listener :" + listener + ",event:" + event.toString());
        }
        if (listeners.isEmpty()) {
            mEventListeners.remove(event.getName());
            Log.d(TAG, "clear eventName :" + event.getName());
        }
    }

    @Override
    public void publish(Event event) {
        if (event != null) {
            onEvent(event);
            Log.d(TAG, "self on event:" + event.toString());
        }
    }

    @Override
    public void subscribe(String name, OnEventListener listener) {
        if (TextUtils.isEmpty(name) || listener == null) {
            Log.e(TAG, "name = " + name + "listener =" + listener, new Throwable());
            return;
        }
        List<OnEventListener> listeners = mEventListeners.get(name);
        if (listeners == null) {
            listeners = new ArrayList<>();
            mEventListeners.put(name, listeners);
        } else {
            // Subscribing the same listener again moves it to the end instead of adding a
            // duplicate.
            remove(name, listeners, listener);
        }
        listeners.add(listener);
        Log.d(TAG, "subscribe: name = " + name + " listener = " + listener);
    }

    @Override
    public void unsubscribe(String name, OnEventListener listener) {
        List<OnEventListener> listenerList;
        // An empty name removes this listener from every event name. Lists emptied this way stay
        // in the map until the next onEvent for that name.
        if (TextUtils.isEmpty(name)) {
            Set<Map.Entry<String, List<OnEventListener>>> entrys = mEventListeners.entrySet();
            for (Map.Entry<String, List<OnEventListener>> entry : entrys) {
                listenerList = entry.getValue();
                remove(entry.getKey(), listenerList, listener);
            }
        } else {
            listenerList = mEventListeners.get(name);
            remove(name, listenerList, listener);
        }
    }
}

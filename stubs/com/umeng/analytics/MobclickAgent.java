/*
 * Keeps each event id in the in-memory events list, while Umeng's agent reports events to its
 * service.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Stand-in for Umeng analytics' MobclickAgent: events are recorded here instead of sent. */
public final class MobclickAgent {
    public static final List<String> events = Collections.synchronizedList(new ArrayList<>());

    private MobclickAgent() {
    }

    public static void onEvent(Context context, String eventId) {
        events.add(eventId);
    }
}

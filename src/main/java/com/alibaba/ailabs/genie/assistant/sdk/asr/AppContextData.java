/*
 * Collects key/value pairs in one JSONObject and renders them as JSON text; put returns this so
 * calls chain, and the static toString turns a null holder into null.
 */
package com.alibaba.ailabs.genie.assistant.sdk.asr;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the app tells the ASR service about its current screen, as JSON fields.
 */
public class AppContextData {
    private final JSONObject mData = new JSONObject();

    public AppContextData() {
    }

    /**
     * A put that org.json rejects, such as a null key or a NaN number, is printed and skipped, and
     * the chain goes on.
     */
    public AppContextData put(String key, Object value) {
        try {
            mData.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public static String toString(AppContextData data) {
        return data != null ? data.mData.toString() : null;
    }
}

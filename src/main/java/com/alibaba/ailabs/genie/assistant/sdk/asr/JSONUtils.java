/*
 * org.json readers that tolerate null: a null object goes straight to null, and the opt calls
 * return null rather than throwing, so lookups on optional nested fields can be chained, e.g.
 * getJSONString(getJSONObject(root, "a"), "b").
 */
package com.alibaba.ailabs.genie.assistant.sdk.asr;

import org.json.JSONObject;

public final class JSONUtils {
    private JSONUtils() {
    }

    /**
     * Null when the object or key is missing or the value is not an object.
     */
    public static JSONObject getJSONObject(JSONObject json, String key) {
        return json != null ? json.optJSONObject(key) : null;
    }

    /**
     * Null when the object or key is missing; a nested object or array comes back as its JSON text.
     */
    public static String getJSONString(JSONObject json, String key) {
        return json != null ? json.optString(key, null) : null;
    }
}

/*
 * Maps an info type to one object in a HashMap. Setting a type again replaces the old value, and
 * getInfo returns null for a type never set.
 */
package com.alibaba.ailabs.agui.mmi;

import java.util.HashMap;
import java.util.Map;

/**
 * What the front page tells the MMI service, by type. Type 3 is its VoiceInfo.
 */
public class MmiInfo {
    public static final int INFO_TYPE_VOICE = 3;
    private final Map<Integer, Object> mInfos = new HashMap<>();

    public Object getInfo(int type) {
        return mInfos.get(type);
    }

    public void setInfo(int type, Object info) {
        mInfos.put(type, info);
    }
}

/*
 * Abstract base for common agui callbacks: it answers every incoming call with
 * AbstractCommu.getBundle(true) whatever the method and args, and carries a string key that setKey
 * stores and getKey returns unchanged.
 */
package com.alibaba.ailabs.genie.assistant.sdk.agis;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.ailabs.ipc.remote.AbstractCommu;
import com.alibaba.ailabs.ipc.remote.CommuSvr;

public abstract class AguiCommonCallback extends CommuSvr implements IAguiCommonCallback {
    private static final String TAG = "AguiCommonCallback";
    private static final String STATUS_GATEWAY = "status_gateway";
    private static final String STATUS_USER = "status_user";
    private static final String STATUS_SESSION = "status_session";

    private String mAguiCallbackKey;

    public AguiCommonCallback(Context context) {
        super(context);
    }

    @Override
    public Bundle onCommu(int method, Bundle args) {
        // Subclasses that need per-method handling must override this.
        return AbstractCommu.getBundle(true);
    }

    public void setKey(String key) {
        mAguiCallbackKey = key;
    }

    public String getKey() {
        return mAguiCallbackKey;
    }
}

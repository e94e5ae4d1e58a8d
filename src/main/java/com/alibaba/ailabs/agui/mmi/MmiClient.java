/*
 * Links this process to the assistant's MMI service in both directions. setMmiInfo sends the
 * client id, this object's binder and the front page's voice info to the service. The service
 * later calls onCommu with method 0 to deliver events, which go to the callback set by
 * setCallback. Until a callback is set, events are answered from a null response.
 */
package com.alibaba.ailabs.agui.mmi;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.ailabs.agui.bean.VoiceInfo;
import com.alibaba.ailabs.agui.event.MmiEvent;
import com.alibaba.ailabs.agui.event.MmiEventResponse;
import com.alibaba.ailabs.agui.event.OnMmiEventCallback;
import com.alibaba.ailabs.ipc.remote.AbstractCommu;
import com.alibaba.ailabs.ipc.remote.CommuSvr;
import com.alibaba.ailabs.ipc.remote.SvrFactory;

/**
 * This process's end of the MMI service: tells the service which page is in front, and takes the
 * MMI events (keys, gestures, voice) the service sends to it.
 */
public class MmiClient extends CommuSvr {
    public static final String SERVER_NAME = "com.alibaba.ailabs.genie.assistant.mmi";
    /**
     * These method numbers are shared with the service: 0 arrives here, and 1 is sent by
     * setMmiInfo.
     */
    private static final int METHOD_DISPATCH_EVENT = 0;
    private static final int METHOD_SET_INFO = 1;
    private final String mClientId;
    private OnMmiEventCallback mCallback;

    public MmiClient(Context context) {
        super(context);
        // The id is made once per client and sent with every setMmiInfo call, so the service sees
        // one stable client.
        mClientId = AbstractCommu.generateClientId(context);
    }

    public void setCallback(OnMmiEventCallback callback) {
        mCallback = callback;
    }

    /**
     * Sends this client's binder with the front page's voice info; null info means no page takes
     * events.
     */
    public void setMmiInfo(MmiInfo info) {
        Bundle args = AbstractCommu.getBundle(null, mClientId, getBinder());
        VoiceInfo voiceInfo = info != null ? (VoiceInfo) info.getInfo(MmiInfo.INFO_TYPE_VOICE) : null;
        if (voiceInfo != null) {
            args.putString("pkg", voiceInfo.getPackageName());
            args.putString("page", voiceInfo.getPageName());
        }
        SvrFactory.getInstance(getContext(), "com.alibaba.ailabs.genie.assistant.server", SERVER_NAME)
                .callVoidMethod(METHOD_SET_INFO, args);
    }

    @Override
    public Bundle onCommu(int method, Bundle data) {
        if (method == METHOD_DISPATCH_EVENT) {
            // The field is read once into a local, so a setCallback(null) from another thread
            // between the check and the call cannot cause a NullPointerException.
            OnMmiEventCallback callback = mCallback;
            MmiEventResponse response = callback != null ? callback.onDispatchEvent(MmiEvent.toEvent(data)) : null;
            return MmiEventResponse.toBundle(response);
        }
        // Other method numbers are left to CommuSvr.
        return super.onCommu(method, data);
    }
}

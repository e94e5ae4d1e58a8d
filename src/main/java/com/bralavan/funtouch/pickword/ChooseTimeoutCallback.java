/*
 * Handles the reply to the choose-timeout report by only logging it: the exception text on
 * failure, or the raw response on success, under one shared log tag.
 */
package com.bralavan.funtouch.pickword;

import android.util.Log;

import app.websocket.ResponseCallback2;

import okhttp3.Call;

/**
 * 选词超时
 */
public final class ChooseTimeoutCallback implements ResponseCallback2 {

    @Override
    public final void onError(Call call, Exception e, String requestId) {
        Log.i("ValbeVoPickWordFrag", "timeout exception" + e.toString());
    }

    @Override
    public final void onResponse(String response, String requestId) {
        Log.i("ValbeVoPickWordFrag", "timeout rsp" + response);
    }
}

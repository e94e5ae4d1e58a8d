/*
 * Empty response callback for the clientReady call: both its error and its response are ignored,
 * so the outcome changes nothing.
 */
package com.bralavan.funtouch;

import okhttp3.Call;

import app.websocket.ResponseCallback2;

public final class ClientReadyCallback implements ResponseCallback2 {
    @Override
    public final void onError(Call call, Exception e, String message) {
    }

    @Override
    public final void onResponse(String response, String responseId) {
    }
}

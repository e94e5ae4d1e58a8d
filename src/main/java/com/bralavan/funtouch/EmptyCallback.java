/*
 * Response callback whose reply and error handlers both do nothing, for requests where both
 * outcomes are ignored.
 */
package com.bralavan.funtouch;

import okhttp3.Call;

import app.websocket.ResponseCallback2;

public final class EmptyCallback implements ResponseCallback2 {
    @Override
    public void onResponse(String response, String requestId) {

    }

    @Override
    public void onError(Call call, Exception e, String id) {

    }
}

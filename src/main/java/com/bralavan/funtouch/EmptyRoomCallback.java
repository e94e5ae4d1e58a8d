/*
 * Response callback whose handlers both do nothing; it is passed with the start-match request, so
 * that reply and any failure are ignored.
 */
package com.bralavan.funtouch;

import okhttp3.Call;

import app.websocket.ResponseCallback2;

public final class EmptyRoomCallback implements ResponseCallback2 {
    @Override
    public void onResponse(String response, String requestId) {

    }

    @Override
    public void onError(Call call, Exception e, String id) {

    }
}

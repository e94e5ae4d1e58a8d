/*
 * Reports a word-choice timeout for the current game room. It reads the room id, client id and
 * access token from ValbeVoApi's static fields, wraps them in a JSON request body and posts it
 * with a ChooseTimeoutCallback, which only logs the result.
 */
package com.bralavan.funtouch.pickword;

import android.util.Log;

import app.websocket.ValbeVoApi;
import app.websocket.ValbeVoHttpClient;

import java.util.UUID;

import okhttp3.MediaType;

import org.json.JSONObject;

/**
 * 选词超时
 */
public final class ChooseTimeoutTask implements Runnable {
    @Override
    public final void run() {
        ChooseTimeoutCallback callback = new ChooseTimeoutCallback();
        int roomId = ValbeVoApi.gameRoomId;
        Log.i("ValbeVoHttpConfig", "chooseQuestionTimeOut:roomId:" + roomId);
        // A room id of -1 sends nothing; the id has still been logged above.
        if (-1 != roomId) {
            JSONObject body = new JSONObject();
            try {
                body.put("clientId", ValbeVoApi.clientId);
                body.put("roomId", roomId);
            } catch (Exception e) {
            }
            // One random id tags both the request body and the client, so the logged reply can be
            // matched to this call.
            String requestId = UUID.randomUUID().toString();
            ValbeVoHttpClient client = ValbeVoHttpClient.create();
            client.url = "https://www.gamehost.example/api/bot/xiaodunative/draw-guess?uid=true";
            client.headers.put("accessToken", ValbeVoApi.accessToken);
            client.mediaType = MediaType.parse("application/json; charset=utf-8");
            client.body = ValbeVoApi.buildRequestBody(requestId, body, "ChosenTimeout");
            client.requestId = requestId;
            client.tag = "ValbeVoHttpConfig";
            client.build();
            client.execute(callback);
        }
    }
}

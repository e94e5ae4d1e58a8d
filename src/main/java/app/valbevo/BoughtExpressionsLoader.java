/*
 * When run, posts a "GetBoughtExpressions" request authorised with the stored access token. The
 * raw reply is forwarded as a Message to the play activity's uiHandler, which does any parsing.
 * Errors are only logged.
 */
package app.valbevo;

import android.os.Message;
import android.util.Log;

import com.bralavan.funtouch.ValbeVoPlayActivity;

import app.websocket.ValbeVoApi;
import app.websocket.ValbeVoHttpClient;
import app.websocket.ResponseCallback2;

import okhttp3.Call;
import okhttp3.MediaType;

public final class BoughtExpressionsLoader implements Runnable {
    public final ValbeVoPlayActivity activity;

    public BoughtExpressionsLoader(ValbeVoPlayActivity valbeVoPlayActivity) {
        this.activity = valbeVoPlayActivity;
    }

    @Override
    public final void run() {
        // The anonymous callback reaches the activity's handler through
        // BoughtExpressionsLoader.this.
        ResponseCallback2 responseCallback = new ResponseCallback2() {
            @Override
            public void onError(Call call, Exception exception, String message) {
                Log.i("MyValbeVoPlayActivity", "[getUserVmotions error]:" + exception.toString());
            }

            @Override
            public void onResponse(String response, String requestId) {
                Log.i("MyValbeVoPlayActivity", "[getUserVmotions result]:" + response);
                // The handler must treat what = 13 as this reply, and obj carries the unparsed
                // JSON text.
                Message message = new Message();
                message.what = 13;
                message.obj = response;
                BoughtExpressionsLoader.this.activity.uiHandler.sendMessage(message);
            }
        };
        // The id from RequestIds.create is used both in the body and as the client's requestId.
        String requestId = app.websocket.RequestIds.create("ValbeVoHttpConfig", "getUserVmotions");
        ValbeVoHttpClient client = ValbeVoHttpClient.create();
        client.url = "https://www.drawgame.example/api/bot/xiaodunative/draw-guess?uid=true";
        client.headers.put("accessToken", ValbeVoApi.accessToken);
        client.mediaType = MediaType.parse("application/json; charset=utf-8");
        client.body = app.websocket.RequestBodies.withoutParams(requestId, "GetBoughtExpressions");
        client.requestId = requestId;
        client.tag = "ValbeVoHttpConfig";
        client.buildRequest();
        client.enqueue(responseCallback);
    }
}

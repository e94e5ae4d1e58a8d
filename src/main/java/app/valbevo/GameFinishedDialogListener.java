/*
 * Reports a finished game to the draw-guess endpoint whenever the dialog reports a selection,
 * whatever option was chosen. The outcome is only logged, so success or failure changes nothing on
 * screen.
 */
package app.valbevo;

import android.util.Log;

import app.dialog.SelectDialog;
import app.websocket.ValbeVoApi;
import app.websocket.ValbeVoHttpClient;
import app.websocket.ResponseCallback2;

import okhttp3.Call;
import okhttp3.MediaType;

public final class GameFinishedDialogListener implements SelectDialog.SelectListener {
    @Override // app.dialog.SelectDialog.SelectListener
    public final void onSelected(int i) {
        ResponseCallback2 callback = new ResponseCallback2() {
            @Override // app.websocket.ResponseCallback2
            public final void onError(Call call, Exception exc, String str) {
                Log.w("MyValbeVoPlayActivity", "game finished err.");
            }

            @Override // app.websocket.ResponseCallback2
            public final void onResponse(String str, String str2) {
                Log.w("MyValbeVoPlayActivity", "game finished success.");
            }
        };
        String str = ValbeVoApi.appKey;
        // This one generated id goes into both the request body and the client's requestId field.
        String str2 = app.websocket.RequestIds.create("ValbeVoHttpConfig", "gameFinished");
        ValbeVoHttpClient create = ValbeVoHttpClient.create();
        create.url = "https://www.studio.example/api/bot/xiaodunative/draw-guess?uid=true";
        create.headers.put("accessToken", ValbeVoApi.accessToken);
        create.mediaType = MediaType.parse("application/json; charset=utf-8");
        create.body = app.websocket.RequestBodies.withoutParams(str2, "GameFinished");
        create.requestId = str2;
        create.tag = "ValbeVoHttpConfig";
        // Called after the URL, accessToken header, media type and body are set; enqueue2 follows
        // it.
        create.buildRequest();
        create.enqueue2(callback);
    }
}

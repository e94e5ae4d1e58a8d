/*
 * Handles clicks on the play screen, picking the behaviour by the kind given at construction. Kind
 * 0 is the only one with behaviour. It builds a JSON payload naming the current game room and
 * client and wraps it as a SafetyReport request body. It posts that body with the stored access
 * token and hands the answer to a ReportCallback bound to the activity. It then hides the warning
 * layout. Every other kind makes a click do nothing.
 */
package handlers;

import android.view.View;

import app.valbevo.ReportCallback;
import app.websocket.ValbeVoApi;
import app.websocket.ValbeVoHttpClient;

import com.bralavan.funtouch.ValbeVoPlayActivity;

import java.util.UUID;

import okhttp3.MediaType;

import org.json.JSONObject;

/**
 * Click listeners of the play screen, chosen by kind. 0: the safety screen's confirm button
 * reports the room's players to the server, then closes the safety screen.
 */
public final class CloseClickListener implements View.OnClickListener {
    public final ValbeVoPlayActivity activity;
    public final int kind;

    /**
     * The kind is fixed for the listener's life; onClick switches on it at every click.
     */
    public CloseClickListener(ValbeVoPlayActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                JSONObject params = new JSONObject();
                try {
                    params.put("roomId", ValbeVoApi.gameRoomId);
                    params.put("clientId", ValbeVoApi.clientId);
                } catch (Exception e) {
                }
                // The same random id goes into the request body and onto the client.
                String requestId = UUID.randomUUID().toString();
                ValbeVoHttpClient client = ValbeVoHttpClient.create();
                client.url = "https://www.valbevo.example/api/bot/xiaodunative/draw-guess?uid=true";
                client.headers.put("accessToken", ValbeVoApi.accessToken);
                client.mediaType = MediaType.parse("application/json; charset=utf-8");
                client.body = ValbeVoApi.buildRequestBody(requestId, params, "SafetyReport");
                client.requestId = requestId;
                client.tag = "ValbeVoHttpConfig";
                client.buildRequest();
                client.enqueue2(new ReportCallback(this.activity));
                // The warning layout is hidden as soon as the request is queued, without waiting
                // for ReportCallback to receive the answer.
                this.activity.warningLayout.setVisibility(View.GONE);
                return;
            }
        }
    }
}

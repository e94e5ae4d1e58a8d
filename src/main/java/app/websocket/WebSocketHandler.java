/*
 * Owns the socket client and builds outgoing group messages. The constructor queues a connect task
 * on a single-thread executor, and that task creates the client; until it has run, isConnected is
 * false and every sender drops its message without error. Each sender wraps its payload with
 * wrapForOthers, which names the group by groupId, and sends only when connected.
 */
package app.websocket;

import android.util.Log;

import com.bralavan.funtouch.ValbeVoPlayActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public final class WebSocketHandler {

    /**
     * Null until the connect task has run.
     */
    public ValbeVoSocketClient client;
    public int groupId;
    /**
     * Every draw message is appended here, whether or not it was sent.
     */
    public JSONArray pendingMessages = new JSONArray();

    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public WebSocketHandler(ValbeVoPlayActivity.SocketListener listener) {
        Log.i("WebSocketHandler", "Start connecting WebSocket...");
        executor.execute(new WebSocketConnectTask(this, listener));
    }

    public final boolean isConnected() {
        return client != null && client.isOpen();
    }

    /**
     * Runs on the caller's thread, unlike syncLikeThumbs; px and paths are added to the panel only
     * when non-null.
     */
    public final void syncDraw(String mode, String action, int color, int stroke, JSONArray paths, JSONArray px) {
        try {
            JSONObject json = new JSONObject();
            json.put("mode", mode);
            json.put("type", "client_draw_new");

            JSONObject panel = new JSONObject();
            if (px != null) {
                panel.put("px", px);
            }

            if (paths != null) {
                panel.put("paths", paths);
            }

            panel.put("action", action);
            panel.put("color", color);
            panel.put("stroke", stroke);

            json.put("panel", panel);
            pendingMessages.put(json);
            JSONObject sendData = wrapForOthers(json);

            if (isConnected()) {
                Log.i("WebSocketHandler", sendData.toString());
                client.send(sendData.toString());
            }
        } catch (Exception e) {
            Log.e("WebSocketHandler", "WebSocketClient.syncDirect error!", e);
        }
    }

    public final void syncLikeThumbs(int mode, String item) {
        executor.execute(new SyncLikeTask(this, mode, item));
    }

    public final JSONObject wrapForOthers(JSONObject data) {
        JSONObject sendData = new JSONObject();

        // Any JSON error is ignored, leaving sendData partly filled or empty.
        try {
            JSONObject body = new JSONObject();
            body.put("clientId", ValbeVoApi.clientId);
            body.put("sendUserId", String.valueOf(ValbeVoApi.userAgent));
            // groupId goes out as a string, so the default 0 becomes "0".
            body.put("groupName", String.valueOf(groupId));
            body.put("code", 0);
            body.put("msg", "success");
            // The payload is embedded as JSON text, so receivers must parse this string again.
            body.put("data", data.toString());
            sendData.put("method", "send_to_others");
            sendData.put("body", body);
        } catch (Exception e) {
        }

        return sendData;
    }
}

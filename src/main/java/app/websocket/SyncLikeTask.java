/*
 * Builds a like message with a mode, an optional item and the type client_like, wraps it for other
 * group members through the handler, and sends it only if the socket is open when the task runs,
 * otherwise dropping it. syncLikeThumbs runs it on the handler's single-thread executor.
 */
package app.websocket;

import android.util.Log;

import org.json.JSONObject;

/**
 * Sends the server a "client_like" message with a mode and an optional item.
 */
public final class SyncLikeTask implements Runnable {

    public final WebSocketHandler handler;
    public final int mode;
    public final String item;

    public SyncLikeTask(WebSocketHandler handler, int mode, String item) {
        this.handler = handler;
        this.mode = mode;
        this.item = item;
    }

    @Override
    public void run() {
        try {
            JSONObject json = new JSONObject();
            json.put("mode", mode);

            if (item != null) {
                json.put("item", item);
            }

            json.put("type", "client_like");

            JSONObject sendData = handler.wrapForOthers(json);
            if (handler.isConnected()) {
                Log.i("WebSocketHandler", sendData.toString());
                handler.client.send(sendData.toString());
            }
        } catch (Exception e) {
            // The error is logged and not rethrown.
            Log.e("WebSocketHandler", "WebSocketClient.syncOpAnim error!", e);
        }
    }
}

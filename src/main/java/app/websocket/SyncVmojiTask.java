/*
 * Sends a client_vmoji message to other group members when the socket is open, logging any error
 * instead of throwing.
 */
package app.websocket;

import android.util.Log;

import org.json.JSONObject;

/**
 * Sends a "client_vmoji" message to the socket server.
 */
public final class SyncVmojiTask implements Runnable {

    public final WebSocketHandler handler;
    public final JSONObject item;
    public final String userId;

    public SyncVmojiTask(WebSocketHandler handler, JSONObject item, String userId) {
        this.handler = handler;
        this.item = item;
        this.userId = userId;
    }

    @Override
    public void run() {
        try {
            JSONObject json = new JSONObject();
            // The nickname and user id are added only with an item; a null item sends a message
            // with just the type.
            if (item != null) {
                // Nested as a JSON object here; wrapForOthers later turns the whole message into a
                // string.
                json.put("item", item);
                json.put("nickName", ValbeVoApi.appName);
                json.put("userId", userId);
            }
            
            json.put("type", "client_vmoji");
            JSONObject jsonMessage = handler.wrapForOthers(json);

            if (handler.isConnected()) {
                Log.i("WebSocketHandler", jsonMessage.toString());
                handler.client.send(jsonMessage.toString());
            }
        } catch (Exception e) {
            Log.e("WebSocketHandler", "WebSocketClient.syncVmoji error!", e);
        }
    }
}

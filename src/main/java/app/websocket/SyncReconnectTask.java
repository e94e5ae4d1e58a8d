/*
 * Sends a client_reconnect message carrying the static user and client ids plus the given state,
 * wrapped for other group members; it goes out only when the socket is open, and errors are logged
 * rather than thrown.
 */
package app.websocket;

import android.util.Log;

import org.json.JSONObject;

/**
 * Sends the server a "client_reconnect" message with the given state.
 */
public final class SyncReconnectTask implements Runnable {

    public final WebSocketHandler handler;
    public final int state;

    public SyncReconnectTask(WebSocketHandler handler, int state) {
        this.handler = handler;
        this.state = state;
    }

    @Override
    public void run() {
        try {
            JSONObject json = new JSONObject();
            // Both ids are read when run executes, not when the task is created.
            json.put("userId", ValbeVoApi.userAgent);
            json.put("clientId", ValbeVoApi.clientId);
            json.put("state", state);
            json.put("type", "client_reconnect");

            JSONObject sendData = handler.wrapForOthers(json);
            if (handler.isConnected()) {
                Log.i("WebSocketHandler", sendData.toString());
                handler.client.send(sendData.toString()); 
            }
        } catch (Exception e) {
            Log.e("WebSocketHandler", "WebSocketClient.syncOpAnim error!", e);
        }
    }
}

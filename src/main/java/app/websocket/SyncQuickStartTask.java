/*
 * Sends a client_quick_start message with mode 1, wrapped for other group members, only when the
 * socket is open at run time; any error is logged and swallowed.
 */
package app.websocket;

import android.util.Log;

import org.json.JSONObject;

/**
 * Sends the server a "client_quick_start" message with mode=1.
 */
public final class SyncQuickStartTask implements Runnable {

    public final WebSocketHandler handler;
    /**
     * Fixed at 1 for every instance.
     */
    public final int mode = 1;

    public SyncQuickStartTask(WebSocketHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            JSONObject json = new JSONObject();
            json.put("mode", mode);
            json.put("type", "client_quick_start");

            JSONObject sendData = handler.wrapForOthers(json);
            if (handler.isConnected()) {
                Log.i("WebSocketHandler", sendData.toString());
                handler.client.send(sendData.toString()); // sends message
            }
        } catch (Exception e) {
            Log.e("WebSocketHandler", "WebSocketClient.syncQuickStart error!", e);
        }
    }
}

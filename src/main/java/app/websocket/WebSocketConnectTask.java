package app.websocket;

import com.bralavan.funtouch.ValbeVoPlayActivity;

import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Runnable started by WebSocketHandler's constructor. Creates the socket
 * client, sets its headers and starts its read thread to receive messages
 * from the server.
 */
public final class WebSocketConnectTask implements Runnable {

    public final WebSocketHandler handler;
    public final ValbeVoPlayActivity.SocketListener listener;

    /**
     * The listener is kept as the play screen's listener and is handed to the socket client when run()
     * executes.
     */
    public WebSocketConnectTask(WebSocketHandler handler, ValbeVoPlayActivity.SocketListener listener) {
        this.handler = handler;
        this.listener = listener;
    }

    @Override
    public void run() {
        URI uri = URI.create(ValbeVoApi.accountId);
        handler.client = new ValbeVoSocketClient(uri, listener);

        // custom headers
        handler.client.addHeader("x-system-id", "<system-id>");
        // A new request id is generated each time this task runs.
        handler.client.addHeader("x-request-id", UUID.randomUUID().toString());
        handler.client.addHeader("x-user-id", ValbeVoApi.userAgent);
        // A SimpleDateFormat is not thread-safe, so each run builds its own instead of sharing
        // one.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        // The trailing 'Z' marks the time as UTC
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String date = dateFormat.format(new Date());
        handler.client.addHeader("Date", date);
        handler.client.addHeader("Authorization", "Bearer <api-key>");

        // Start the client's read thread
        ValbeVoSocketClient wsc = handler.client;
        // A non-null readThread means this client was already started, so it cannot be started a
        // second time.
        if (wsc.readThread != null) {
            throw new IllegalStateException("WebSocketClient objects are not reuseable");
        } else {
            Thread t = new Thread(wsc);
            wsc.readThread = t;
            StringBuilder sb = new StringBuilder();
            sb.append("WebSocketConnectReadThread-");
            // The name gets the thread's own id, for example "WebSocketConnectReadThread-42".
            t.setName(sb.append(t.getId()).toString());
            // readThread is assigned before start(), so the check above sees it on any later call.
            wsc.readThread.start();
        }
    }
}

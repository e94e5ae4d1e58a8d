package app.websocket;

import android.util.Log;

import com.bralavan.funtouch.ValbeVoPlayActivity;
import com.bralavan.funtouch.SocketCloseTask;
import com.bralavan.funtouch.SocketErrorTask;
import com.bralavan.funtouch.SocketMessageHandler;

import java.net.URI;

import org.java_websocket.handshake.ServerHandshake;

public final class ValbeVoSocketClient extends org.java_websocket.client.WebSocketClient {
   public ValbeVoPlayActivity.SocketListener listener;
   /** The thread that runs the connection (run()); set once, when WebSocketConnectTask starts it. */
   public Thread readThread;

   public ValbeVoSocketClient(URI uri, ValbeVoPlayActivity.SocketListener listener) {
      super(uri, new org.java_websocket.drafts.Draft_6455());
      this.listener = listener;
   }

   // Logs the socket error and hands it to the play screen on its handler.
   @Override
   public final void onError(Exception e) {
      // A null exception message is appended as the text null.
      StringBuilder message = new StringBuilder();
      message.append("onError():");
      message.append(e.getMessage());
      Log.e("AndWebSocketClient", message.toString());
      ((ValbeVoPlayActivity.SocketListener)listener).activity.mainHandler.post(new SocketErrorTask((ValbeVoPlayActivity.SocketListener)listener, e));
   }

   @Override
   public final void onOpen(ServerHandshake handshake) {
      listener.opened = true;
      Log.i("AndWebSocketClient", "onOpen(): " + handshake.getHttpStatus());
   }

   // Messages and the close are handled on the play screen's main thread, where views live.
   @Override
   public final void onMessage(String message) {
      listener.activity.mainHandler.post(new SocketMessageHandler(listener, message));
   }

   @Override
   public final void onClose(int code, String reason, boolean remote) {
      Log.i("AndWebSocketClient", "onClose(): " + code + " " + reason);
      listener.activity.mainHandler.post(new SocketCloseTask(listener));
   }
}

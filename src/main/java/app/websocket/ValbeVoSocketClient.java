package app.websocket;

import android.util.Log;

import com.bralavan.funtouch.ValbeVoPlayActivity;
import com.bralavan.funtouch.SocketErrorTask;

import java.net.URI;

public final class ValbeVoSocketClient extends k7.a_2 {
   public SocketListener listener;

   public ValbeVoSocketClient(URI uri, SocketListener listener) {
      super(uri, new l7.b_2());
      this.listener = listener;
   }

   // Logs the socket error and hands it to the play screen on its handler.
   @Override
   public final void n(Exception e) {
      // A null exception message is appended as the text null.
      StringBuilder message = new StringBuilder();
      message.append("onError():");
      message.append(e.getMessage());
      // The listener must be a ValbeVoPlayActivity.NoOpSocketListener; any other type throws
      // ClassCastException once this line has logged.
      Log.e("AndWebSocketClient", message.toString());
      ((ValbeVoPlayActivity.NoOpSocketListener)listener).activity.mainHandler.post(new SocketErrorTask((ValbeVoPlayActivity.NoOpSocketListener)listener, e));
   }
}

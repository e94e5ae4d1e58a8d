/*
 * Logs a call label at info level and returns a new random UUID string as the request id,
 * different on each call.
 */
package app.websocket;

import android.util.Log;

import java.util.UUID;

/** Request-id helper shared by the HTTP calls. */
public final class RequestIds {
   private RequestIds() {
   }

   /** Logs the call's label under tag and returns a fresh request id. */
   public static String create(String tag, String label) {
      Log.i(tag, label);
      return UUID.randomUUID().toString();
   }
}

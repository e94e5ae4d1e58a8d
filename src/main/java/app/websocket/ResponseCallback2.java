/*
 * Receives the outcome of one queued HTTP request, tagged with its request id.
 */
package app.websocket;

import okhttp3.Call;

public interface ResponseCallback2 {
   void onError(Call call, Exception e, String requestId);

   void onResponse(String body, String requestId);
}

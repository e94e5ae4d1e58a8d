package androidx.concurrent.futures;

import org.json.JSONObject;

import app.websocket.ValbeVoApi;

/** Body helper for the events that carry no params. */
public final class a_2 {
   private a_2() {
   }

   /** The common request envelope for event, with empty params. */
   public static String b(String requestId, String event) {
      return ValbeVoApi.buildRequestBody(requestId, new JSONObject(), event);
   }
}

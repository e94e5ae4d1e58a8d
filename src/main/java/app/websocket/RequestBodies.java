/*
 * Builds request bodies through ValbeVoApi.buildRequestBody, passing a new empty JSONObject as
 * params on each call.
 */
package app.websocket;

import org.json.JSONObject;

import app.websocket.ValbeVoApi;

/** Body helper for the events that carry no params. */
public final class RequestBodies {
   /**
    * The private constructor keeps this a class of static helpers only.
    */
   private RequestBodies() {
   }

   /** The common request envelope for event, with empty params. */
   public static String withoutParams(String requestId, String event) {
      return ValbeVoApi.buildRequestBody(requestId, new JSONObject(), event);
   }
}

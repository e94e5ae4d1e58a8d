package app.websocket;

import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Use one instance per request: set the public fields, call buildRequest, then enqueue2.
 * buildRequest needs url, body, mediaType and requestId to be non-null.
 */
public final class ValbeVoHttpClient {
   public String body;
   public HashMap<String, String> headers;
   public MediaType mediaType;
   public OkHttpClient client;
   public Request request;
   public String requestId;
   public String tag;
   public String url;

   public static ValbeVoHttpClient create() {
      ValbeVoHttpClient httpClient = new ValbeVoHttpClient();
      httpClient.headers = new HashMap();
      TimeUnit unit = TimeUnit.SECONDS;
      // Each instance builds its own OkHttpClient. Connect and write time out after 10 s, read
      // after 30 s.
      httpClient.client = newClient().newBuilder().connectTimeout(10L, unit).writeTimeout(10L, unit).readTimeout(30L, unit).build();
      return httpClient;
   }

   /**
    * The one setting that sends the app's requests to its outside hosts to this machine: the
    * system property funtouch.server (for example http://127.0.0.1:8765), unset by default.
    */
   public static String localServer() {
      return System.getProperty("funtouch.server", "");
   }

   /** The url itself, or with the setting, the same path and query on the local server. */
   public static String route(String url) {
      String server = localServer();
      HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
      if (server.isEmpty() || parsed == null) {
         return url;
      }
      String query = parsed.encodedQuery();
      return server + parsed.encodedPath() + (query == null ? "" : "?" + query);
   }

   /** An OkHttpClient whose every request goes where route sends it. */
   public static OkHttpClient newClient() {
      return new OkHttpClient.Builder().addInterceptor(chain -> {
         Request request = chain.request();
         return chain.proceed(request.newBuilder().url(route(request.url().toString())).build());
      }).build();
   }

   public final void buildRequest() {
      // An empty url falls back to the draw-guess endpoint without the uid query.
      Request.Builder builder = (new Request.Builder()).url(this.url.isEmpty() ? "https://www.drawgame.example/api/bot/xiaodunative/draw-guess" : this.url).post(RequestBody.create(this.body, this.mediaType));
      this.headers.forEach(builder::addHeader);
      // An empty requestId is replaced here, so enqueue2 logs the id actually sent.
      if (this.requestId.isEmpty()) {
         this.requestId = UUID.randomUUID().toString();
      }

      // This is added after the caller's headers. addHeader appends, so a caller-set x-request-id
      // would be sent twice.
      builder.addHeader("x-request-id", this.requestId);
      this.request = builder.build();
   }

   /** The body under the name some callers set; build() sends it. */
   public String content;

   /** create() under the name some callers use. */
   public static ValbeVoHttpClient newRequest() {
      return create();
   }

   /** buildRequest(), taking the body from content when a caller set it there. */
   public final void build() {
      if (this.content != null) {
         this.body = this.content;
      }
      buildRequest();
   }

   /** enqueue2 under the name some callers use. */
   public final void enqueue(ResponseCallback2 callback) {
      enqueue2(callback);
   }

   /** enqueue2 under the name some callers use. */
   public final void execute(ResponseCallback2 callback) {
      enqueue2(callback);
   }

   public final void enqueue2(ResponseCallback2 callback) {
      StringBuilder message = new StringBuilder();
      message.append("OkHttp Request ");
      message.append(this.requestId);
      Log.d(this.tag, message.toString());

      try {
         // Both callbacks run on an OkHttp worker thread; a null callback is skipped.
         this.client.newCall(this.request).enqueue(new Callback() {
            @Override
            public final void onFailure(Call call, IOException e) {
               StringBuilder failure = new StringBuilder();
               failure.append("OkHttp Response ");
               failure.append(call.request().header("x-request-id"));
               failure.append(" onFailure");
               Log.e(ValbeVoHttpClient.this.tag, failure.toString(), e);
               ResponseCallback2 responseCallback = callback;
               if (responseCallback != null) {
                  responseCallback.onError(call, e, call.request().header("x-request-id"));
               }

            }

            @Override
            public final void onResponse(Call call, Response response) throws IOException {
               // try-with-resources closes the body once string() has read it whole.
               try (ResponseBody responseBody = response.body()) {
                  String responseId = call.request().header("x-request-id");
                  String content = "";
                  if (responseBody != null) {
                     content = responseBody.string();
                     StringBuilder received = new StringBuilder();
                     received.append("OkHttp Response ");
                     received.append(responseId);
                     received.append(" onResponse: ");
                     received.append(content);
                     Log.d(ValbeVoHttpClient.this.tag, received.toString());
                  } else {
                     StringBuilder received = new StringBuilder();
                     received.append("OkHttp Response ");
                     received.append(responseId);
                     received.append(" onResponse: <empty>");
                     Log.d(ValbeVoHttpClient.this.tag, received.toString());
                  }

                  // Only a 2xx status with a body reaches onResponse. Any other answer reaches
                  // onError, as a failed call does.
                  if (response.isSuccessful() && responseBody != null) {
                     ResponseCallback2 responseCallback = callback;
                     if (responseCallback != null) {
                        responseCallback.onResponse(content, call.request().header("x-request-id"));
                     }
                  } else if (callback != null) {
                     callback.onError(call, new IOException("HTTP " + response.code()), call.request().header("x-request-id"));
                  }
               } catch (IOException e) {
                  // A body cut short is a failed call too.
                  if (callback != null) {
                     callback.onError(call, e, call.request().header("x-request-id"));
                  }
               }
            }
         });
      } catch (Exception e) {
         Log.e("OkHttpUtils", e.toString());
      }

   }
}

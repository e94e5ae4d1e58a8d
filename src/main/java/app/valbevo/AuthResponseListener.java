/*
 * Handles the result of a permission request to an auth service. On success the API access token
 * goes to ValbeVoApi.grantedToken with a GrantedTokenCallback. On failure a "Reject" request is
 * sent over HTTP and its reply goes to RejectNotifyCallback.
 */
package app.valbevo;

import android.util.Log;

import com.alibaba.ailabs.genie.authservice.api.AuthResponse;
import com.alibaba.ailabs.genie.authservice.api.IRequestPermissionListener;
import com.bralavan.funtouch.ValbeVoMainActivity;

import app.auth.GrantedTokenCallback;
import app.callbacks.RejectNotifyCallback;
import app.websocket.ValbeVoApi;
import app.websocket.ValbeVoHttpClient;

import java.util.UUID;

import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public final class AuthResponseListener implements IRequestPermissionListener {
    public final ValbeVoMainActivity activity;

    public AuthResponseListener(ValbeVoMainActivity valbeVoMainActivity) {
        this.activity = valbeVoMainActivity;
    }

    @Override
    public final void authServiceResponse(AuthResponse authResponse) {
        Log.d("MyValbeVoMainActivity", " authResponse = " + authResponse);
        // This is cleared before either branch, so loginPending is false once this callback has
        // run, whatever the outcome.
        ValbeVoApi.loginPending = false;
        if (authResponse.isSuccess()) {
            String apiAccessToken = authResponse.getData().getApiAccessToken();
            Log.d("MyValbeVoMainActivity", " APIToken received");
            try {
                JSONObject requestParams = new JSONObject();
                JSONObject systemParams = new JSONObject();
                systemParams.put("apiAccessToken", apiAccessToken);
                requestParams.put("system", systemParams);
                // Both the success path and the JSONException path return, so the reject request
                // is sent only when isSuccess is false.
                ValbeVoApi.grantedToken(new GrantedTokenCallback(), apiAccessToken);
                return;
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
        }
        RejectNotifyCallback rejectCallback = new RejectNotifyCallback();
        Log.i("ValbeVoHttpConfig", "Reject notification");
        // One random UUID goes into the body and onto the client, which ties the reply to this
        // request.
        String requestId = UUID.randomUUID().toString();
        ValbeVoHttpClient client = ValbeVoHttpClient.create();
        client.url = "https://www.drawgame.example/api/bot/xiaodunative/draw-guess?uid=true";
        // Authorised with the stored ValbeVoApi.accessToken, not with the token from this
        // response.
        client.headers.put("accessToken", ValbeVoApi.accessToken);
        client.mediaType = MediaType.parse("application/json; charset=utf-8");
        client.body = app.websocket.RequestBodies.withoutParams(requestId, "Reject");
        client.requestId = requestId;
        client.tag = "ValbeVoHttpConfig";
        // All fields are set before buildRequest, and enqueue comes last; every request in these
        // files follows this order.
        client.buildRequest();
        client.enqueue(rejectCallback);
    }
}

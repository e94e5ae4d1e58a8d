/*
 * Handles the user-profile response for the rank screen; a response that does not parse to a
 * UserInfo is ignored, and a request error ends the app.
 */
package app.rank.net;

import android.os.Message;
import android.util.Log;

import com.bralavan.funtouch.ValbeVoApplication;
import com.bralavan.funtouch.bean.UserInfo;
import com.bralavan.funtouch.rank.ValbeVoRankActivity;

import okhttp3.Call;

import app.websocket.ValbeVoApi;
import app.websocket.ValbeVoParser;
import app.websocket.ResponseCallback2;

/**
 * Copies the parsed profile into ValbeVoApi's static fields, then sends it to the activity's
 * uiHandler as message what 0.
 */
public final class UserInfoCallback implements ResponseCallback2 {

    public final ValbeVoRankActivity activity;

    @Override
    public void onResponse(String response, String id) {

        Log.d("ValbeVoRankActivity", "getUser onResponse: " + response);
        UserInfo info = ValbeVoParser.parseUserInfo(response);
        // A null parse result changes no fields and sends no message.
        if (info != null) {
            // The static field names differ from the profile values they receive, so code reading
            // ValbeVoApi.appName, userAgent, region, debugLog, channel or protocolVersion gets
            // these profile values.
            ValbeVoApi.appName = info.nickname;
            ValbeVoApi.userAgent = info.userId;
            ValbeVoApi.region = info.avatar;
            ValbeVoApi.debugLog = info.isVip;
            ValbeVoApi.channel = info.expiredAt;
            ValbeVoApi.protocolVersion = info.freeTimes;

            Message msg = new Message();
            msg.what = 0;
            msg.obj = info;
            activity.uiHandler.sendMessage(msg);
        }
    }

    @Override
    public void onError(Call call, final Exception exception, String id) {
        // The app cannot continue without the user's profile
        ValbeVoApplication.exit(0);
    }

    public UserInfoCallback(ValbeVoRankActivity activity) {
        this.activity = activity;
    }
}

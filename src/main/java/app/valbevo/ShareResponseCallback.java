/*
 * Fills the share activity from the server's share-data reply. The text, image and code fields of
 * data go into shareText, extraTitle and extraSubject, and the skills array goes into jsonArray. A
 * non-empty tts string is spoken, then two tasks are posted to the activity's uiHandler.
 */
package app.valbevo;

import android.text.TextUtils;
import android.util.Log;

import app.voice.TtsPlayer;
import app.websocket.ResponseCallback2;

import com.bralavan.funtouch.ValbeVoBaseActivity;
import com.bralavan.funtouch.ValbeVoShareActivity;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public final class ShareResponseCallback implements ResponseCallback2 {
    public final ValbeVoShareActivity activity;

    public ShareResponseCallback(ValbeVoShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(Call call, Exception exception, String message) {
        Log.e("ValbeVoShareActivity", "onError: " + message, exception);
    }

    @Override
    public final void onResponse(String response, String message) {
        app.util.DebugLog.log("onResponse: ", response, "ValbeVoShareActivity");
        try {
            JSONObject json = new JSONObject(response);
            // A reply without data changes nothing and posts no task.
            if (json.has("data")) {
                JSONObject data = json.getJSONObject("data");
                this.activity.shareText = data.optString("text");
                this.activity.extraTitle = data.optString("image");
                this.activity.extraSubject = data.optString("code");
                String tts = data.optString("tts");
                // A missing skills array throws here after the three text fields are already set,
                // so those values stay while jsonArray is unchanged and neither task is posted.
                this.activity.jsonArray = data.getJSONArray("skills");
                if (!TextUtils.isEmpty(tts)) {
                    TtsPlayer.speak(this.activity.getApplicationContext(), tts);
                }
                this.activity.uiHandler.post(new PrivacyPromptShareDataTasks(this, 3));
                ValbeVoBaseActivity baseActivity = this.activity;
                baseActivity.uiHandler.post(new AvatarTrialShareAppsTasks(baseActivity, 3));
            }
        } catch (JSONException e) {
            Log.e("ValbeVoShareActivity", "onResponse: " + message, e);
        }
    }
}

/*
 * Submits the text from the main fragment's feedback field as a JSON POST with type 1. The reply
 * goes to SubmitResponseCallback together with the field and root view. The fragment's
 * requestPending flag, set here before sending, makes later clicks return at once.
 */
package app.valbevo;

import android.util.Log;
import android.view.View;
import android.widget.EditText;

import util.Toasts;
import app.websocket.ValbeVoApi;

import com.bralavan.funtouch.ValbeVoMainFragment;
import com.bralavan.funtouch.R;

import okhttp3.MediaType;
import app.websocket.ValbeVoHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

public final class FeedbackClickListener implements View.OnClickListener {
    public final ValbeVoMainFragment fragment;
    public final View rootView;

    public FeedbackClickListener(ValbeVoMainFragment valbeVoMainFragment, View view) {
        this.fragment = valbeVoMainFragment;
        this.rootView = view;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ValbeVoMainFragment valbeVoMainFragment = this.fragment;
        View view2 = this.rootView;
        // Once requestPending is set, each click returns immediately; nothing in this class clears
        // it.
        if (valbeVoMainFragment.requestPending) {
            return;
        }
        EditText editText = (EditText) view2.findViewById(R.id.feedback_input);
        String trim = editText.getText().toString().trim();
        // Input is trimmed first, so blank or whitespace-only text only shows a toast, sends
        // nothing and leaves requestPending unset.
        if (trim.equals("")) {
            Toasts.show(valbeVoMainFragment.getApplicationContext(), "请输入意见后再点击提交");
            return;
        }
        // Set only after validation, so a rejected empty submission does not block the next
        // attempt.
        valbeVoMainFragment.requestPending = true;
        JSONObject jSONObject = new JSONObject();
        // A failed put is only logged, so the body may lack fields yet is still sent.
        try {
            jSONObject.put("skill_name", ValbeVoApi.skillName);
            jSONObject.put("feedback", trim);
            jSONObject.put("type", 1);
        } catch (Exception e) {
            Log.i("ValbeVoMainFragment", e.toString());
        }
        RequestBody body = RequestBody.create(jSONObject.toString(), MediaType.parse("application/json; charset=utf-8"));
        ValbeVoHttpClient.newClient().newCall(new Request.Builder().url("https://www.studio.example/api/gptapp/skill/feedback").addHeader("Authorization", ValbeVoApi.appKey).post(body).build()).enqueue(new SubmitResponseCallback(valbeVoMainFragment, editText, view2));
    }
}

/*
 * Handles two clicks, selected by kind, on a fragment passed as the shared base type; it must be
 * the subclass that kind expects. Kind 0 posts a RoomListOpenTask onto the main fragment's
 * uiHandler rather than acting inline. Any other kind submits the user-info screen's feedback text
 * as a JSON POST with type 0 and shows a loading dialog. It then gives the reply to
 * FeedbackCallback along with the text field and root view.
 */
package app.valbevo;

import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.bralavan.funtouch.ValbeVoBaseFragment;
import com.bralavan.funtouch.ValbeVoMainFragment;
import com.bralavan.funtouch.R;
import com.bralavan.funtouch.userinfo.UserInfoFragment;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

import util.Toasts;

import app.websocket.ValbeVoApi;
import app.websocket.ValbeVoHttpClient;

import app.feedback.FeedbackCallback;

import app.dialog.LoadingDialog;

public final class FeedbackSubmitListener implements View.OnClickListener {
    /**
     * 0 selects the room-list task; any other value selects the feedback submission.
     */
    public final int kind;
    public final ValbeVoBaseFragment fragment;
    public final View rootView;

    public FeedbackSubmitListener(ValbeVoBaseFragment valbeVoBaseFragment, View view, int i) {
        this.kind = i;
        this.fragment = valbeVoBaseFragment;
        this.rootView = view;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ValbeVoMainFragment valbeVoMainFragment = (ValbeVoMainFragment) this.fragment;
                View view2 = this.rootView;
                int i = ValbeVoMainFragment.DEFAULT_FLAG;
                // Passes 1 as the task's kind, along with the fragment and root view; the work
                // itself happens when the handler runs the task.
                valbeVoMainFragment.uiHandler.post(new RoomListOpenTask(1, valbeVoMainFragment, view2));
                return;
            default:
                UserInfoFragment userInfoFragment = (UserInfoFragment) this.fragment;
                View view3 = this.rootView;
                // submitting blocks repeat submissions until FeedbackCallback has the answer. A
                // click while it is set does nothing.
                if (!userInfoFragment.submitting) {
                    EditText editText = (EditText) view3.findViewById(R.id.feedback_text);
                    String trim = editText.getText().toString().trim();
                    // Trimmed blank input only shows a toast and leaves submitting false, so the
                    // next click can try again.
                    if (trim.equals("")) {
                        Toasts.show(userInfoFragment.getContext(), "请输入意见后再点击提交");
                        return;
                    }
                    userInfoFragment.submitting = true;
                    JSONObject jSONObject = new JSONObject();
                    try {
                        jSONObject.put("skill_name", ValbeVoApi.skillName);
                        jSONObject.put("feedback", trim);
                        jSONObject.put("type", 0);
                    } catch (Exception e) {
                        Log.i("UserInfoFragment", e.toString());
                    }
                    // Unlike the main fragment's submission, this path shows a loading dialog
                    // before queuing the request and stores it in the fragment's loadingDialog
                    // field.
                    userInfoFragment.loadingDialog = LoadingDialog.show(userInfoFragment.getContext(), "意见提交...");
                    RequestBody body = RequestBody.create(jSONObject.toString(), MediaType.parse("application/json; charset=utf-8"));
                    // The Authorization header carries ValbeVoApi.appKey. A JSON put failure above
                    // was only logged, so the body is sent with whatever fields succeeded.
                    ValbeVoHttpClient.newClient().newCall(new Request.Builder().url("https://www.studio.example/api/gptapp/skill/feedback").addHeader("Authorization", ValbeVoApi.appKey).post(body).build()).enqueue(new FeedbackCallback(userInfoFragment, editText, view3));
                    return;
                }
                return;
        }
    }
}

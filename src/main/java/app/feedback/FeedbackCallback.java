/*
 * Handles the HTTP reply of the feedback submission on the network callback thread and moves all
 * UI work to the fragment's mHandler. Either path dismisses loadingDialog and clears the
 * fragment's submitting flag so another submission can start. Success is judged only by the HTTP
 * status; the body is never read.
 */
package app.feedback;

import android.view.View;
import android.widget.EditText;

import app.dialog.LoadingDialog;
import app.valbevo.ToastUtils;

import com.bralavan.funtouch.R;
import com.bralavan.funtouch.userinfo.UserInfoFragment;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Reply of the feedback API for the user screen: closes the dialog and says whether the feedback
 * went in; on success it clears the text and hides the feedback popup.
 */
public final class FeedbackCallback implements Callback {
    public final UserInfoFragment fragment;
    public final EditText editText;
    public final View rootView;

    public FeedbackCallback(UserInfoFragment fragment, EditText editText, View rootView) {
        this.fragment = fragment;
        this.editText = editText;
        this.rootView = rootView;
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // The status is read before closing, the response is closed here on the network thread,
        // and only the boolean crosses to the handler.
        boolean ok = response.isSuccessful();
        response.close();
        fragment.mHandler.post(() -> {
            LoadingDialog.dismiss(fragment.loadingDialog);
            fragment.submitting = false;
            if (ok) {
                ToastUtils.showToast(fragment.getContext(), "提交成功，感谢你的意见");
                editText.setText("");
                // The popup is looked up under the rootView given at construction, so that view
                // must still contain feedback_popup when the reply arrives.
                rootView.findViewById(R.id.feedback_popup).setVisibility(View.GONE);
            } else {
                ToastUtils.showToast(fragment.getContext(), "提交失败");
            }
        });
    }

    @Override
    public void onFailure(Call call, IOException e) {
        fragment.mHandler.post(() -> {
            LoadingDialog.dismiss(fragment.loadingDialog);
            fragment.submitting = false;
            ToastUtils.showToast(fragment.getContext(), "提交失败");
        });
    }
}

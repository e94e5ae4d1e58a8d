/*
 * Must run on the screen's UI thread, since it touches views. It always dismisses loadingDialog
 * first, then either fills and shows pay_code_popup with a QR image of data.code_url and the given
 * title, or falls back to a toast. The toast shows the server's message when the reply has a data
 * object but no code, and the fixed failure text otherwise.
 */
package app.pay;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.dialog.LoadingDialog;
import app.valbevo.ToastUtils;

import com.bralavan.funtouch.R;
import com.bralavan.funtouch.pay.MemberPayActivity;
import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import org.json.JSONObject;

/**
 * Shows a GetAppPayOrder reply on the member pay screen (run on its uiHandler): closes the loading
 * dialog, then shows the order's pay code as a QR image to scan with the phone, or the server's
 * message when it made no order.
 */
public final class PayCodeTask implements Runnable {
    public final MemberPayActivity activity;
    public final String response;
    public final String title;

    public PayCodeTask(MemberPayActivity activity, String response, String title) {
        this.activity = activity;
        this.response = response;
        this.title = title;
    }

    @Override
    public void run() {
        LoadingDialog.dismiss(activity.loadingDialog);
        String message = "下单失败，请稍后重试";
        try {
            JSONObject data = new JSONObject(response).getJSONObject("data");
            String code = data.optString("code_url");
            // optString gives "" for a missing code_url, so an absent code falls through to the
            // message.
            if (!code.isEmpty()) {
                ((ImageView) activity.findViewById(R.id.pay_code_image)).setImageBitmap(
                        new BarcodeEncoder().encodeBitmap(code, BarcodeFormat.QR_CODE, 400, 400));
                ((TextView) activity.findViewById(R.id.pay_code_title)).setText(title);
                activity.findViewById(R.id.pay_code_popup).setVisibility(View.VISIBLE);
                return;
            }
            // Reached only with a data object and no code; the fixed text stays when the server
            // sent no message.
            message = data.optString("message", message);
        } catch (Exception e) {
            android.util.Log.e("MemberPayActivity", "getAppPayOrder: " + response, e);
        }
        ToastUtils.showToast(activity, message);
    }
}

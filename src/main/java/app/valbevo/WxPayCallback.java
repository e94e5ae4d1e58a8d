/*
 * Turns the pay order answer into a QR picture for the play screen. Parsing and QR drawing happen
 * on the calling thread, while every view change and dialog dismissal is posted to mainHandler.
 */
package app.valbevo;

import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import app.dialog.LoadingDialog;
import app.websocket.ResponseCallback2;

import com.bralavan.funtouch.R;
import com.bralavan.funtouch.ValbeVoPlayActivity;
import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * GetAppPayOrder answer for the play screen's member popup: closes the loading dialog, shows the
 * WeChat pay code (data.code_url) as a QR and starts polling the pay status.
 */
public final class WxPayCallback implements ResponseCallback2 {
    public final ValbeVoPlayActivity activity;

    public WxPayCallback(ValbeVoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(Call call, Exception e, String requestId) {
        Log.e("MyValbeVoPlayActivity", "getAppPayOrder error: " + e);
        // On a network failure only the loading dialog closes; no code is shown and no status
        // polling starts.
        activity.mainHandler.post(() -> LoadingDialog.dismiss(activity.dialog));
    }

    @Override
    public final void onResponse(String response, String requestId) {
        try {
            String url = new JSONObject(response).getJSONObject("data").optString("code_url");
            // An empty code_url gives a null bitmap, which clears the image. Otherwise the QR code
            // is drawn at 240 by 240 pixels.
            Bitmap code = url.isEmpty() ? null : new BarcodeEncoder().encodeBitmap(url, BarcodeFormat.QR_CODE, 240, 240);
            activity.mainHandler.post(() -> {
                LoadingDialog.dismiss(activity.dialog);
                ((ImageView) activity.findViewById(R.id.vipPayQrcode)).setImageBitmap(code);
                // Polling starts whenever the answer parsed, even when the code was empty.
                activity.scheduleDelayedCheck();
            });
        } catch (Exception e) {
            // Bad JSON or a failed QR encode lands here and only closes the dialog.
            Log.e("MyValbeVoPlayActivity", "getAppPayOrder: ", e);
            activity.mainHandler.post(() -> LoadingDialog.dismiss(activity.dialog));
        }
    }
}

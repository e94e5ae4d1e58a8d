package app.valbevo;

import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;

import app.scan.ScanResult;
import common.ViewUtils;

import com.bralavan.funtouch.ValbeVoFamilyActivity;

/**
 * Receives the scanner result, and target must be a ValbeVoFamilyActivity.
 */
public final class ScanResultCallback implements ActivityResultCallback, ViewUtils.VisibilityTarget {
    public final Object target;

    public ScanResultCallback(Object obj) {
        this.target = obj;
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(Object obj) {
        ValbeVoFamilyActivity valbeVoFamilyActivity = (ValbeVoFamilyActivity) this.target;
        ScanResult scanResult = (ScanResult) obj;
        int i = ValbeVoFamilyActivity.defaultCode;
        valbeVoFamilyActivity.getClass();
        String str = scanResult.text;
        // Null text means nothing was scanned, so a long toast (1 is LENGTH_LONG) asks for a
        // rescan. Otherwise the text goes to checkGroupId.
        if (str == null) {
            Toast.makeText(valbeVoFamilyActivity, "扫描失败，请重新扫描二维码！", 1).show();
        } else {
            valbeVoFamilyActivity.checkGroupId(str);
        }
    }
}

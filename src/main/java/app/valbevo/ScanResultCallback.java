/*
 * Serves two unrelated roles with one untyped target. As an activity-result callback it passes
 * decoded scan text to the family screen's group-id check; as a visibility target it hides a game
 * fragment's gif. The caller must pair each role with the matching target type.
 */
package app.valbevo;

import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;

import com.bralavan.funtouch.ValbeVoFamilyActivity;
import com.journeyapps.barcodescanner.ScanIntentResult;

import common.ViewUtils;

/**
 * Receives the scanner result, and target must be a ValbeVoFamilyActivity.
 */
public final class ScanResultCallback implements ActivityResultCallback<ScanIntentResult>, ViewUtils.VisibilityTarget {
    public final Object target;

    public ScanResultCallback(Object obj) {
        this.target = obj;
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(ScanIntentResult obj) {
        ValbeVoFamilyActivity valbeVoFamilyActivity = (ValbeVoFamilyActivity) this.target;
        ScanIntentResult scanResult = obj;
        int i = ValbeVoFamilyActivity.defaultCode;
        valbeVoFamilyActivity.getClass();
        String str = scanResult.getContents();
        // getContents is null when the scan yielded no contents; a long toast then asks for a
        // rescan and checkGroupId is not called.
        if (str == null) {
            Toast.makeText(valbeVoFamilyActivity, "扫描失败，请重新扫描二维码！", 1).show();
        } else {
            valbeVoFamilyActivity.checkGroupId(str);
        }
    }

    /** With a game fragment as target: its gif has played once, so it hides. */
    @Override
    public final void onShown() {
        ((com.bralavan.funtouch.game.ValbeVoGameFragment) this.target).gifImage.setVisibility(android.view.View.GONE);
    }
}

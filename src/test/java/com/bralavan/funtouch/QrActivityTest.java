/*
 * Drives ValbeVoQRActivity through the intent that the scanner library's ScanContract builds from
 * ScanOptions. It checks that QrView is the viewfinder and the prompt is shown, that saved state
 * keeps the orientation lock, and that granting the camera permission opens the camera. It also
 * checks that back finishes the screen and that destroying it closes the camera.
 */
package com.bralavan.funtouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class QrActivityTest {
    @Test
    public void scannerStartsWithQrViewAndFollowsTheLifecycle() {
        ScanOptions options = new ScanOptions().setCaptureActivity(ValbeVoQRActivity.class).setPrompt("请对准二维码");
        Intent intent = new ScanContract().createIntent(RuntimeEnvironment.getApplication(), options);
        ActivityController<ValbeVoQRActivity> controller = Robolectric.buildActivity(ValbeVoQRActivity.class, intent).setup();
        ValbeVoQRActivity activity = controller.get();
        assertTrue(activity.barcodeView.getViewFinder() instanceof QrView);
        assertTrue(activity.barcodeView.getStatusView().getText().toString().contains("请对准二维码"));

        Bundle state = new Bundle();
        // A pause, save and resume cycle like a configuration change. The saved bundle must hold
        // the orientation-lock key.
        controller.pause().saveInstanceState(state).resume();
        assertTrue(state.containsKey("SAVED_ORIENTATION_LOCK"));

        // The capture manager asks for the camera as the screen resumes; the answer reaches it.
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // The grant goes into the shadow application as well as into the result, so the app-wide
        // permission state matches what onRequestPermissionsResult is told.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertFalse(activity.barcodeView.getBarcodeView().isCameraClosed());

        activity.findViewById(R.id.back_iv).performClick();
        assertTrue(activity.isFinishing());
        // The back click only marks the screen as finishing. Running the rest of the lifecycle is
        // what must close the camera.
        controller.pause().stop().destroy();
        assertTrue(activity.barcodeView.getBarcodeView().isCameraClosed());
    }
}

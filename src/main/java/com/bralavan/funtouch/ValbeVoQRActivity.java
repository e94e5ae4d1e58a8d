package com.bralavan.funtouch;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.KeyEvent;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import app.valbevo.ActionClickListener;

/**
 * Hosts the barcode scanner view. Each lifecycle callback forwards to the capture manager, so
 * scanning follows the activity's own state.
 */
public class ValbeVoQRActivity extends AppCompatActivity {
    public com.journeyapps.barcodescanner.CaptureManager barcodeCapture;
    public DecoratedBarcodeView barcodeView;

    @Override
    public void onCreate (Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_valbevo_qr);
        barcodeView = findViewById(R.id.qrView);
        barcodeCapture = new com.journeyapps.barcodescanner.CaptureManager(this,barcodeView);
        // Runs before the other capture calls because it takes the launching intent and any saved
        // state bundle.
        barcodeCapture.initializeFromIntent(getIntent(),bundle);
        barcodeCapture.b();
        ImageView backIv = findViewById(R.id.back_iv);
        backIv.setOnClickListener(new ActionClickListener(this,2));
    }

    @Override
    public void onResume() {
        super.onResume();
        barcodeCapture.f();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        com.journeyapps.barcodescanner.CaptureManager capture = this.barcodeCapture;
        capture.g = true;
        capture.h.a();
        capture.j.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        barcodeCapture.e();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle,PersistableBundle persistableBundle) {
        super.onSaveInstanceState(bundle,persistableBundle);
        // Stored under the key that the saved bundle is read back with when it is passed to
        // initializeFromIntent on recreation.
        bundle.putInt("SAVED_ORIENTATION_LOCK",barcodeCapture.c);
    }

    @Override
    public boolean onKeyDown(int i,KeyEvent keyEvent) {
        // The scanner view gets first claim on key presses. Only keys it does not handle reach the
        // default handling.
        return barcodeView.onKeyDown(i,keyEvent) || super.onKeyDown(i,keyEvent);
    }
}

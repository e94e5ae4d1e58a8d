/*
 * Hosts the barcode-scanning screen. A CaptureManager is built around the layout's
 * DecoratedBarcodeView in onCreate and told to decode. Each later lifecycle callback, the
 * permission result and saved state are forwarded to it, so camera handling follows the activity's
 * state. The back icon gets an ActionClickListener in mode 2.
 */
package com.bralavan.funtouch;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import app.valbevo.ActionClickListener;

public class ValbeVoQRActivity extends AppCompatActivity {
    /**
     * Created in onCreate and used by every later callback, so those callbacks rely on onCreate
     * having run.
     */
    public com.journeyapps.barcodescanner.CaptureManager barcodeCapture;
    public DecoratedBarcodeView barcodeView;
    public static final int DEFAULT_VALUE = 0;

    @Override
    public void onCreate (Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_valbevo_qr);
        barcodeView = findViewById(R.id.qrView);
        barcodeCapture = new com.journeyapps.barcodescanner.CaptureManager(this,barcodeView);
        // Reads the scan options from the launching intent and any saved state. It runs before
        // decode so the scan starts with those options.
        barcodeCapture.initializeFromIntent(getIntent(),bundle);
        barcodeCapture.decode();
        ImageView backIv = findViewById(R.id.back_iv);
        backIv.setOnClickListener(new ActionClickListener(this,2));
    }

    @Override
    public void onResume() {
        super.onResume();
        barcodeCapture.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        com.journeyapps.barcodescanner.CaptureManager capture = this.barcodeCapture;
        capture.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        barcodeCapture.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        barcodeCapture.onSaveInstanceState(bundle);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        barcodeCapture.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int i,KeyEvent keyEvent) {
        // Key events go to the barcode view first; only the ones it does not handle fall through
        // to default activity handling.
        return barcodeView.onKeyDown(i,keyEvent) || super.onKeyDown(i,keyEvent);
    }
}

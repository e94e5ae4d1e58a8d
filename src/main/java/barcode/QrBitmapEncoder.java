/*
 * Wraps the ZXing BarcodeEncoder to draw any supported format at a fixed 400 by 400 pixels. An
 * encoding failure reaches the caller as WriterException.
 */
package barcode;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.journeyapps.barcodescanner.BarcodeEncoder;

/** Draws text as a barcode picture (the waiting room's number as a QR code). */
public final class QrBitmapEncoder {
    private QrBitmapEncoder() {
    }

    public static Bitmap encode(String text, BarcodeFormat format) throws WriterException {
        return new BarcodeEncoder().encodeBitmap(text, format, 400, 400);
    }
}

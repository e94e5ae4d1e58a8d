/*
 * Round-trips an Aztec symbol through AztecReader. A symbol is encoded with the library's writer
 * and rendered as black and white pixels. Decoding it must give the text and format back and
 * report each found point to the callback hint. A blank image must fail with NotFoundException.
 */
package app.scan.aztec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.aztec.AztecWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class LibsAztecReaderTest {

    /**
     * Set cells become opaque black and clear cells opaque white, one pixel per cell, read row by
     * row.
     */
    private static BinaryBitmap image(BitMatrix matrix) {
        int w = matrix.getWidth(), h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                pixels[y * w + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
            }
        }
        return new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
    }

    @Test
    public void decodesAztecSymbolAndReportsItsPoints() throws Exception {
        // The symbol is asked for at 120 by 120.
        BitMatrix symbol = new AztecWriter().encode("Funtouch room 42", BarcodeFormat.AZTEC, 120, 120);
        List<ResultPoint> reported = new ArrayList<>();
        // Collects every point the reader reports through the callback hint.
        ResultPointCallback callback = reported::add;

        Result result = new AztecReader().decode(image(symbol),
                Collections.singletonMap(DecodeHintType.NEED_RESULT_POINT_CALLBACK, callback));

        assertEquals("Funtouch room 42", result.getText());
        assertEquals(BarcodeFormat.AZTEC, result.getBarcodeFormat());
        // Exactly four points are reported, in the same order as the result's own points.
        assertEquals(4, reported.size());
        assertArrayEquals(result.getResultPoints(), reported.toArray(new ResultPoint[0]));
    }

    @Test
    public void blankImageIsNotFound() {
        // An all-clear matrix renders as plain white, so no symbol can be found.
        BitMatrix blank = new BitMatrix(120, 120);
        assertThrows(NotFoundException.class, () -> new AztecReader().decode(image(blank)));
    }
}

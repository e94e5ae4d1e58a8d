/*
 * Extends ZXing's detector result with the Aztec symbol's compact flag, data-block count and layer
 * count, set once in the constructor and read-only afterwards.
 */
package app.scan.aztec;

import com.google.zxing.ResultPoint;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DetectorResult;

public final class AztecDetectorResult extends DetectorResult {

    public final boolean compact;
    public final int dataBlocks;
    public final int layers;

    public AztecDetectorResult(BitMatrix bitMatrix, ResultPoint[] points, boolean compact, int dataBlocks, int layers) {
        super(bitMatrix, points);
        this.compact = compact;
        this.dataBlocks = dataBlocks;
        this.layers = layers;
    }
}

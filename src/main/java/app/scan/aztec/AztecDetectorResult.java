package app.scan.aztec;

import scan.DetectedPoint;

import scandata.BitGrid;
import scandata.DetectionResult;

/**
 * Detection output plus the symbol parameters the decoder uses: compact form, data block count and
 * layer count.
 */
public final class AztecDetectorResult extends DetectionResult {

    public final boolean compact;
    public final int dataBlocks;
    public final int layers;

    public AztecDetectorResult(BitGrid bitMatrix, DetectedPoint[] points, boolean compact, int dataBlocks, int layers) {
        super(bitMatrix, points);
        this.compact = compact;
        this.dataBlocks = dataBlocks;
        this.layers = layers;
    }
}

package app.scan.aztec;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.aztec.decoder.Decoder;

import detector.AztecDetector;

import java.util.List;
import java.util.Map;

import scan.BarcodeReader;
import scan.BinaryImage;
import scan.DetectedPoint;
import scan.PointCallback;
import scan.ScanResult;

import scandata.BitGrid;
import scandata.DecodedContent;

/**
 * The reader holds no state between calls, so reset has nothing to clear.
 */
public final class AztecReader implements BarcodeReader {

    @Override
    public void reset() {
    }

    @Override
    public ScanResult decode(BinaryImage image) throws NotFoundException, FormatException {
        // Without hints, no point callback is notified.
        return this.decode(image, (Map)null);
    }

    @Override
    public ScanResult decode(BinaryImage image, Map<DecodeHintType, ?> hints) throws NotFoundException, FormatException {
        BitGrid matrix = image.getBlackMatrix();
        NotFoundException notFoundException = null;
        FormatException formatException = null;
        DecodedContent decoderResult;
        DetectedPoint[] points;

        AztecDetector detector = new AztecDetector(matrix);
        decoderResult = null;
        points = null;

        try {
            // The first attempt reads the symbol unmirrored. points is assigned only once
            // detection succeeds, so it holds the points of the last attempt that got that far.
            AztecDetectorResult detectorResult = detector.detect(false);
            points = detectorResult.points;
            Decoder decoder = new Decoder();
            decoderResult = decoder.decode(detectorResult);
        } catch (NotFoundException e) {
            notFoundException = e;
        } catch (FormatException e) {
            formatException = e;
        }

        // Retry on the mirrored symbol; report the first failure if both attempts fail
        if (decoderResult == null) {
            try {
                AztecDetectorResult mirroredResult = detector.detect(true);
                points = mirroredResult.points;
                Decoder decoder = new Decoder();
                decoderResult = decoder.decode(mirroredResult);
            } catch (FormatException e) {
                if (notFoundException != null) {
                    throw notFoundException;
                }

                if (formatException != null) {
                    throw formatException;
                }

                throw e;
            } catch (NotFoundException e) {
                if (notFoundException != null) {
                    throw notFoundException;
                }

                if (formatException != null) {
                    throw formatException;
                }

                throw e;
            }
        }

        if (hints != null) {
            // Points are reported only after decoding succeeded, in detector order, and only when
            // the callback hint is present.
            PointCallback callback = (PointCallback)hints.get(DecodeHintType.NEED_RESULT_POINT_CALLBACK);
            if (callback != null) {
                DetectedPoint[] foundPoints = points;
                // points is non-null here, since decoderResult is set only after a successful
                // detect has assigned points.
                int count = points.length;

                for(int j = 0; j < count; ++j) {
                    DetectedPoint point = foundPoints[j];
                    callback.onPointFound(point);
                }
            }
        }

        System.currentTimeMillis();
        ScanResult result = new ScanResult(decoderResult.text, decoderResult.rawBytes, points, BarcodeFormat.AZTEC, 0);
        List<byte[]> byteSegments = decoderResult.byteSegments;
        // Metadata is added only when the decoder produced it. Absent segments or a missing level
        // leave that key unset.
        if (byteSegments != null) {
            result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
        }

        String ecLevel = decoderResult.ecLevel;
        if (ecLevel != null) {
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
        }

        return result;
    }
}

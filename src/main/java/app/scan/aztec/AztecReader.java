/*
 * Decodes an Aztec code from a binarized image. It detects and decodes the symbol as it is and, if
 * that fails, retries in mirrored form. The text, raw bytes, corner points and metadata are
 * packaged into a ZXing Result. When both attempts fail, the first attempt's exception is rethrown
 * in place of the second's. A NEED_RESULT_POINT_CALLBACK hint receives each found point.
 */
package app.scan.aztec;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.aztec.decoder.Decoder;

import com.google.zxing.aztec.detector.Detector;

import java.util.List;
import java.util.Map;

import com.google.zxing.Reader;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.Result;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.aztec.AztecDetectorResult;

public final class AztecReader implements Reader {

    /**
     * The reader holds no state between decodes, so reset has nothing to clear.
     */
    @Override
    public void reset() {
    }

    @Override
    public Result decode(BinaryBitmap image) throws NotFoundException, FormatException {
        return this.decode(image, (Map)null);
    }

    @Override
    public Result decode(BinaryBitmap image, Map<DecodeHintType, ?> hints) throws NotFoundException, FormatException {
        // getBlackMatrix may throw NotFoundException, which propagates before any detection is
        // tried.
        BitMatrix matrix = image.getBlackMatrix();
        NotFoundException notFoundException = null;
        FormatException formatException = null;
        DecoderResult decoderResult;
        ResultPoint[] points;

        Detector detector = new Detector(matrix);
        decoderResult = null;
        points = null;

        try {
            // detect(false) looks for the symbol as it is; its points are kept even if decoding
            // then fails, but the retry overwrites them.
            AztecDetectorResult detectorResult = detector.detect(false);
            points = detectorResult.getPoints();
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
                points = mirroredResult.getPoints();
                Decoder decoder = new Decoder();
                decoderResult = decoder.decode(mirroredResult);
            } catch (FormatException e) {
                // The first attempt's NotFoundException takes priority, then its FormatException;
                // the retry's own exception is thrown only when the first attempt recorded
                // neither.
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

        // Points come from whichever attempt succeeded, so after a mirrored decode the callback
        // receives the mirrored detection's points.
        if (hints != null) {
            ResultPointCallback callback = (ResultPointCallback)hints.get(DecodeHintType.NEED_RESULT_POINT_CALLBACK);
            if (callback != null) {
                ResultPoint[] foundPoints = points;
                int count = points.length;

                for(int j = 0; j < count; ++j) {
                    ResultPoint point = foundPoints[j];
                    callback.foundPossibleResultPoint(point);
                }
            }
        }

        // The timestamp is the wall-clock time of the decode, in milliseconds.
        long timestamp = System.currentTimeMillis();
        Result result = new Result(decoderResult.getText(), decoderResult.getRawBytes(), points, BarcodeFormat.AZTEC, timestamp);
        List<byte[]> byteSegments = decoderResult.getByteSegments();
        // Byte segments and the error-correction level are attached only when the decoder supplied
        // them.
        if (byteSegments != null) {
            result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
        }

        String ecLevel = decoderResult.getECLevel();
        if (ecLevel != null) {
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
        }

        return result;
    }
}

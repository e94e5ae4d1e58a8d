/*
 * Checks that BitMatrix stores values and prints its grid the same way as zxing's ByteMatrix.
 */
package app.util.matrix;

import static org.junit.Assert.assertEquals;

import com.google.zxing.qrcode.encoder.ByteMatrix;

import org.junit.Test;

public class LibsBitMatrixTest {

    @Test
    public void holdsAndPrintsByteGridAsZxingByteMatrix() {
        BitMatrix grid = new BitMatrix(3, 2);
        ByteMatrix zxing = new ByteMatrix(3, 2);
        grid.set(0, 0, 1);
        zxing.set(0, 0, 1);
        grid.setBit(2, 1, true);
        zxing.set(2, 1, true);
        grid.set(1, 1, 2);
        zxing.set(1, 1, 2);

        // setBit with true stores 1.
        assertEquals(1, grid.get(2, 1));
        // Each cell prints in two characters: 0 as " 0", 1 as " 1", and the 2 at (1,1) as two
        // spaces, giving row 1 as " 0   1".
        assertEquals(" 1 0 0\n 0   1\n", grid.toString());
        assertEquals(zxing.toString(), grid.toString());
    }
}

/*
 * Stores either a height-by-width byte grid, addressed as [y][x] through get, set and setBit, or a
 * 16-slot object buffer from the no-argument constructor; kind records which. toString renders the
 * grid one row per line.
 */
package app.util.matrix;

import java.lang.reflect.Array;

public final class BitMatrix {

    public Object[] bits;

    public int height;

    public int width;

    // 0: a height x width byte grid, 1: a plain object buffer
    public final int kind;

    public final byte get(int x, int y) {
        // The grid accessors apply only to kind 0; on the object buffer the cast throws
        // ClassCastException.
        return ((byte[][])this.bits)[y][x];
    }

    /**
     * value is truncated to a byte, e.g. 257 is stored as 1.
     */
    public final void set(int x, int y, int value) {
        ((byte[][])this.bits)[y][x] = (byte)value;
    }

    public final void setBit(int x, int y, boolean value) {
        ((byte[][])this.bits)[y][x] = (byte)(value ? 1 : 0);
    }

    public String toString() {
        switch (kind) {
            case 0: {
                // Two characters per cell plus 2, e.g. width 3 and height 2 give 14, exactly the
                // 12 cell characters plus 2 newlines.
                StringBuilder result = new StringBuilder(width * 2 * height + 2);
                for (int y = 0; y < height; ++y) {
                    byte[] arr = ((byte[][]) bits)[y];
                    for (int x = 0; x < width; ++x) {
                        switch (arr[x]) {
                            case 0:
                                result.append(" 0");
                                break;
                            case 1:
                                result.append(" 1");
                                break;
                            // Any value other than 0 or 1, such as one stored through set, prints
                            // as two spaces.
                            default:
                                result.append("  ");
                                break;
                        }
                    }
                    result.append('\n');
                }

                return result.toString();
            }
            default:
                return super.toString();
        }
    }

    public BitMatrix() {
        kind = 1;
        bits = new Object[16];
    }

    public BitMatrix(int width, int height) {
        kind = 0;
        this.bits = (byte[][]) Array.newInstance(byte.class, height, width);
        this.width = width;
        this.height = height;
    }
}

package standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.function.IntBinaryOperator;

import javax.imageio.ImageIO;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * The stand-in's files, made in code: plain images (a one-colour PNG, a one-frame GIF), QR codes,
 * and short silent audio; of(path) is what GameServer serves for a CDN file it holds nothing for.
 */
public final class Placeholders {
    private Placeholders() {
    }

    /** A placeholder of the kind the path's extension names (sound or image), or null. */
    static byte[] of(String path) {
        String name = path.toLowerCase();
        if (name.endsWith(".mp3")) {
            return silentMp3();
        }
        if (name.endsWith(".gif")) {
            return image("gif", 1, 1, (x, y) -> 0xFFFFFF);
        }
        return name.matches(".*\\.(png|jpe?g|webp)$") ? png(0xFFCCCCCC) : null;
    }

    /** A 2x2 PNG of one colour (RGB). */
    static byte[] png(int rgb) {
        return image("png", 2, 2, (x, y) -> rgb);
    }

    /** A PNG of the QR code that encodes text. */
    static byte[] qr(String text) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            return image("png", matrix.getWidth(), matrix.getHeight(), (x, y) -> matrix.get(x, y) ? 0 : 0xFFFFFF);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] image(String format, int width, int height, IntBinaryOperator rgb) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, rgb.applyAsInt(x, y));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, format, out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** Ten silent MPEG-1 Layer III frames (32 kbit/s, 44.1 kHz, mono), about a quarter second. */
    private static byte[] silentMp3() {
        byte[] frames = new byte[10 * 104];
        for (int i = 0; i < frames.length; i += 104) {
            frames[i] = (byte) 0xFF;
            frames[i + 1] = (byte) 0xFB;
            frames[i + 2] = 0x10;
            frames[i + 3] = (byte) 0xC4;
        }
        return frames;
    }
}

/*
 * Part of the stand-in server: draws an image captcha as a PNG with a small built-in digit font
 * (no fonts or AWT needed), so the captcha dialog shows the code the server asks for.
 */
package standin.server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class Captcha {

    /** 3x5 dot patterns of the digits 0-9, one row per 3 bits. */
    private static final int[][] DIGITS = {
            {7, 5, 5, 5, 7}, {2, 6, 2, 2, 7}, {7, 1, 7, 4, 7}, {7, 1, 7, 1, 7}, {5, 5, 7, 1, 1},
            {7, 4, 7, 1, 7}, {7, 4, 7, 5, 7}, {7, 1, 1, 1, 1}, {7, 5, 7, 5, 7}, {7, 5, 7, 1, 7}};
    private static final int SCALE = 6;

    /** A grey-scale PNG of the digits: dark on light, 4 dots apart. */
    static byte[] png(String digits) throws IOException {
        int width = (digits.length() * 4 + 1) * SCALE;
        int height = 7 * SCALE;
        byte[] raw = new byte[(width + 1) * height];
        for (int y = 0; y < height; y++) {
            raw[y * (width + 1)] = 0;
            for (int x = 0; x < width; x++) {
                raw[y * (width + 1) + 1 + x] = (byte) (dark(digits, x / SCALE, y / SCALE) ? 0x20 : 0xF0);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(header);
        h.writeInt(width);
        h.writeInt(height);
        h.write(new byte[]{8, 0, 0, 0, 0});
        chunk(out, "IHDR", header.toByteArray());
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            compressed.write(buf, 0, deflater.deflate(buf));
        }
        chunk(out, "IDAT", compressed.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static boolean dark(String digits, int col, int row) {
        int index = (col - 1) / 4;
        int x = (col - 1) % 4;
        if (col < 1 || index >= digits.length() || x > 2 || row < 1 || row > 5) {
            return false;
        }
        int[] glyph = DIGITS[digits.charAt(index) - '0'];
        return (glyph[row - 1] & (4 >> x)) != 0;
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        byte[] name = type.getBytes("US-ASCII");
        d.write(name);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }

    private Captcha() {
    }
}

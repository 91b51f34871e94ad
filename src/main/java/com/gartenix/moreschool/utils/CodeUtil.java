/*
 * Builds a QR code bitmap from text: ZXing encodes the content into a bit matrix, and each cell
 * becomes a black or white ARGB pixel. An optional logo is painted over the centre, and the bitmap
 * may also be saved as PNG. Any failure gives null rather than an exception.
 */
package com.gartenix.moreschool.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * QR codes for share posters.
 */
public class CodeUtil {

    /**
     * A width x height QR bitmap of content (black on white). A logo, when given, is drawn in the
     * middle at a fifth of the width; high error correction keeps the code readable. With a file
     * path the bitmap is also saved there as PNG. null for empty content or a failed encoding.
     */
    public static Bitmap createQRImage(String content, int width, int height, Bitmap logo, String filePath) {
        if (content == null || content.isEmpty() || width <= 0 || height <= 0) return null;
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Level H restores about 30% of damaged modules, which is enough for a logo a fifth as
            // wide (about 4% of the area).
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Row-major index: with width 300, cell (10, 2) lands at 2 * 300 + 10 = 610.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            if (logo != null) {
                int size = width / 5;
                // A 300 x 300 code gets a 60 px logo at (120, 120), stretched to that square
                // whatever its own aspect ratio.
                int left = (width - size) / 2, top = (height - size) / 2;
                new Canvas(bitmap).drawBitmap(logo, null, new Rect(left, top, left + size, top + size), null);
            }
            if (filePath != null) {
                // A write failure reaches the catch, so null is returned even though the bitmap
                // was built.
                try (FileOutputStream out = new FileOutputStream(filePath)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            }
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

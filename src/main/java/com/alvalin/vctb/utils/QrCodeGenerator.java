/*
 * Encodes text with ZXing's QR writer into a square bit matrix and paints each module black or
 * white into an ARGB bitmap. If encoding fails, it returns null. getInstance hands out one shared
 * instance, and generate keeps no state between calls.
 */
package com.alvalin.vctb.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws text as a QR code image.
 */
public class QrCodeGenerator {

    /** Width and height of the image in pixels. */
    private static final int SIZE = 400;

    private static final QrCodeGenerator INSTANCE = new QrCodeGenerator();

    public static QrCodeGenerator getInstance() {
        return INSTANCE;
    }

    /** A black-on-white QR code of the content, or null when it cannot be encoded. */
    public Bitmap generate(String content) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // Keeps the white border around the code to one module, so more of the image goes to the
        // code itself.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, SIZE, SIZE, hints);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
        // The size is read back from the matrix rather than taken as SIZE, because the writer can
        // return a larger matrix when the code needs more modules than SIZE pixels hold.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Row-major order, as createBitmap expects: pixel (x, y) sits at y * width + x,
                // e.g. (5, 2) in a 400-wide image lands at index 805.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}

/*
 * Turns text into QR or other barcode bitmaps with ZXing. Each public method has ZXing encode the
 * text into a BitMatrix, then toBitmap paints every set module black over a chosen background
 * colour.
 */
package com.clj.blesample._function._zxing;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.clj.blesample._struct.T_RGB;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

/**
 * 二维码、条形码图片（zxing）
 */
public class EncodingHandler {
    // 黑色模块，背景为 bc（-1,-1,-1 为透明）；空文本返回 null
    public static Bitmap createQRCode(String text, int width, T_RGB bc) throws WriterException {
        // Returns null before encoding for null or empty text or a non-positive width; the QR
        // image is square, width by width.
        if (text == null || text.length() <= 0 || width <= 0)
            return null;
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // A margin of 1 keeps a one-module quiet zone around the code.
        hints.put(EncodeHintType.MARGIN, 1);
        // The background is white when bc is null, transparent when its red part is negative (as
        // with -1,-1,-1), and otherwise bc's own colour.
        int bkg = (bc == null) ? Color.WHITE : (bc.getR() < 0 ? Color.TRANSPARENT : bc.getColor());
        return toBitmap(new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, width, width, hints), bkg);
    }

    // 无法编码（如空文本、非法字符）时返回 null
    public static Bitmap encodeAsBitmap(String text, BarcodeFormat format, int width, int height) {
        try {
            // No hints are passed here, so margin and character set are ZXing's defaults, and the
            // background is always white.
            return toBitmap(new MultiFormatWriter().encode(text, format, width, height), Color.WHITE);
        } catch (Exception e) {
            return null;
        }
    }

    private static Bitmap toBitmap(BitMatrix m, int bkg) {
        int w = m.getWidth(), h = m.getHeight();
        // Pixels are stored row by row, so module (x, y) lands at index y*w+x; for example x=2,
        // y=1 in a 10-wide matrix is index 12.
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++)
                pixels[y * w + x] = m.get(x, y) ? Color.BLACK : bkg;
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }
}

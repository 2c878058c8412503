package org.tordevel.iqkit.ui.coupons;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import javax.inject.Inject;

/**
 * Draws barcodes with ZXing: black bars on white, at least width x height pixels (ZXing widens a
 * barcode that does not fit).
 */
public class Encoder {

    @Inject
    public Encoder() {
    }

    public Bitmap encode(String contents, BarcodeFormat format, int width, int height) throws EncoderException {
        BitMatrix matrix;
        try {
            matrix = new MultiFormatWriter().encode(contents, format, width, height);
        } catch (WriterException | IllegalArgumentException e) {
            // ZXing refuses contents that do not fit the format (length, check digit) with either.
            throw new EncoderException(e);
        }
        int[] pixels = new int[matrix.getWidth() * matrix.getHeight()];
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                pixels[y * matrix.getWidth() + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
    }
}

/*
 * Encodes a YuvImage region by converting each NV21 pixel of the rectangle to RGB, building an
 * ARGB bitmap and compressing it as JPEG, passing the quality and stream straight through.
 */
package org.tordevel.iqkit;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.OutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Test stand-in for the device's JPEG encoder of camera frames (Robolectric has no YuvImage
 * natives): the NV21 frame becomes a bitmap, compressed by Bitmap.compress (native graphics mode).
 */
@Implements(YuvImage.class)
public class ShadowYuvImage {

    @RealObject
    private YuvImage mImage;

    @Implementation
    protected boolean compressToJpeg(Rect rect, int quality, OutputStream stream) {
        byte[] data = mImage.getYuvData();
        int width = mImage.getWidth();
        int[] pixels = new int[rect.width() * rect.height()];
        for (int y = rect.top; y < rect.bottom; y++) {
            for (int x = rect.left; x < rect.right; x++) {
                int lum = data[y * width + x] & 0xff;
                // Chroma follows the full luma plane, with one V,U byte pair for each 2x2 block:
                // for width 4 and height 2, pixel (3,1) has its luma at 7 and its chroma at
                // 8+0+2=10, so V is at 10 and U at 11.
                int chroma = width * mImage.getHeight() + (y / 2) * width + (x & ~1);
                int v = (data[chroma] & 0xff) - 128;
                int u = (data[chroma + 1] & 0xff) - 128;
                // The output index is relative to the rectangle, while the source indexes use
                // frame coordinates.
                pixels[(y - rect.top) * rect.width() + x - rect.left] = Color.rgb(clamp(lum + 1.402f * v),
                        clamp(lum - 0.344f * u - 0.714f * v), clamp(lum + 1.772f * u));
            }
        }
        return Bitmap.createBitmap(pixels, rect.width(), rect.height(), Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.JPEG, quality, stream);
    }

    /**
     * Rounds, then limits the result to a byte: 260.4 gives 255 and -3.2 gives 0.
     */
    private static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }
}

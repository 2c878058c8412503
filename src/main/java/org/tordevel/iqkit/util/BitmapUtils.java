/*
 * Encodes, decodes, resizes and rotates Android Bitmaps. Encoding either writes to a file or feeds
 * a pipe from a background thread, so the compressed bytes can be read lazily as an InputStream or
 * ByteSource. Decoding reads the image bounds first and then decodes with a sample size, so large
 * images are not loaded at full resolution; getSizeRestrictedBitmap can also rotate by the
 * MediaStore orientation and crop to a centred square.
 */
package org.tordevel.iqkit.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.util.Base64;

import com.google.common.io.ByteSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

import lombok.NonNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility functions dealing with Bitmaps.
 */
public final class BitmapUtils {

    private static final Logger log = LoggerFactory.getLogger(BitmapUtils.class);

    private BitmapUtils() {
        throw new AssertionError("No instances.");
    }

    /**
     * Writes a JPEG at quality 75 to a new temp file in the app cache dir, deleted when the VM
     * exits.
     */
    @NonNull
    public static File writeBitmapToFile(@NonNull Context context, @NonNull Bitmap bitmap) throws IOException {
        File outputDir = context.getCacheDir();
        // createTempFile picks a unique name with this prefix and suffix, so repeated calls never
        // overwrite each other.
        File file = File.createTempFile("bitmap", ".jpg", outputDir);
        file.deleteOnExit();
        BitmapUtils.writeBitmapToFile(bitmap, Bitmap.CompressFormat.JPEG, 75, file.getParentFile().getAbsolutePath(), file.getName(), true);
        return file;
    }

    /**
     * Returns Bitmap.compress's result, so false means encoding failed; the file may then be empty
     * or partial.
     */
    public static boolean writeBitmapToFile(@NonNull Bitmap bitmap, @NonNull Bitmap.CompressFormat format, int quality, String path, String filename, boolean deleteOnExit) throws IOException {
        File dir = new File(path);
        // The results of mkdirs and createNewFile are ignored: an existing directory or file is
        // reused, and FileOutputStream then truncates the file.
        dir.mkdirs();
        File file = new File(path, filename);
        file.createNewFile();
        if (deleteOnExit) {
            file.deleteOnExit();
        }
        FileOutputStream stream = new FileOutputStream(file);
        try {
            return bitmap.compress(format, quality, stream);
        } finally {
            stream.close();
        }
    }

    /**
     * Nothing is encoded until openStream; each call starts a fresh compression thread, so reading
     * the source twice encodes the bitmap twice.
     */
    @NonNull
    public static ByteSource compressingByteSource(@NonNull final Bitmap bitmap, @NonNull final Bitmap.CompressFormat compressFormat, final int compressQuality) {
        return new ByteSource() {
            @Override
            public InputStream openStream() throws IOException {
                return BitmapUtils.compress(bitmap, compressFormat, compressQuality);
            }
        };
    }

    /**
     * Returns at once with the read end of a pipe while a new thread writes the compressed bytes
     * into the write end; that thread blocks whenever the 1024-byte pipe buffer is full, so the
     * caller must keep reading or close the stream.
     */
    @NonNull
    public static InputStream compress(@NonNull final Bitmap bitmap, @NonNull final Bitmap.CompressFormat compressFormat, final int compressQuality) throws IOException {
        final PipedOutputStream pipeOut = new PipedOutputStream();
        PipedInputStream pipeIn = new PipedInputStream(pipeOut);
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    bitmap.compress(compressFormat, compressQuality, pipeOut);
                } finally {
                    try {
                        pipeOut.close();
                    } catch (IOException e) {
                        //ignored.
                    }
                }
            }
        };
        thread.start();
        return pipeIn;
    }

    /**
     * The sample size is the image width divided by imageDimension using integer division: a
     * 1920-wide image at 640 gives 3, and narrower widths give 0, which the decoder treats as 1.
     * imageDimension must not be zero.
     */
    @NonNull
    public static Bitmap scale(byte[] imageData, int imageDimension) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(imageData, 0, imageData.length, opts);

        log.debug("Bitmap is " + opts.outWidth + "x" + opts.outHeight);
        float floatRatio = opts.outWidth / imageDimension;

        opts.inJustDecodeBounds = false;
        opts.inSampleSize = (int) floatRatio;
        log.debug("Sample size = " + opts.inSampleSize);

        return BitmapFactory.decodeByteArray(imageData, 0, imageData.length, opts);
    }

    /**
     * Returns null when the Uri can't be opened or decoded. Otherwise it decodes at a power-of-two
     * sample size taken from the longer side, so the size is bounded only roughly: a 2000-pixel
     * side with maxDim 640 gives 2000/640 = 3, then sample 2, so 1000 pixels. maxDim must be
     * positive.
     */
    @Nullable
    public static Bitmap getSizeRestrictedBitmap(
            @NonNull Context context,
            @NonNull Uri uri,
            int maxDim,
            boolean changeOrientationIfNeeded,
            boolean cropToSquare) throws IOException {

        InputStream in = context.getContentResolver().openInputStream(uri);

        if (in == null) {
            return null;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inDither = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        // The bounds pass consumes the stream, which is why the stream is closed here and the Uri
        // reopened below for the real decode.
        BitmapFactory.decodeStream(in, null, options);
        in.close();

        // BitmapFactory reports -1 dimensions when it cannot decode the data.
        if (options.outWidth == -1 || options.outHeight == -1) {
            return null;
        }

        Bitmap roughBitmap;
        int mOriginalSize = options.outHeight > options.outWidth ? options.outHeight
                : options.outWidth;

        // Integer division happens before widening to double: 3000 over 640 is 4, giving 4.0.
        double ratio = (mOriginalSize > maxDim) ? (mOriginalSize / maxDim) : 1.0;

        // Fresh options, so inJustDecodeBounds from the first pass does not carry over.
        options = new BitmapFactory.Options();
        options.inSampleSize = getPowerOfTwoForSampleRatio(ratio);
        options.inDither = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        in = context.getContentResolver().openInputStream(uri);

        if (in == null) {
            return null;
        }

        roughBitmap = BitmapFactory.decodeStream(in, null, options);
        in.close();

        if (roughBitmap == null) {
            return null;
        }

        if (changeOrientationIfNeeded) {
            // Look at orientation of image and correct appropriately
            roughBitmap = changeOrientation(context, uri, roughBitmap);
        }

        if (cropToSquare) {
            int min = Math.min(roughBitmap.getWidth(), roughBitmap.getHeight());
            // extractThumbnail crops from the centre to a min by min square, e.g. 1000x750 becomes
            // 750x750.
            roughBitmap = ThumbnailUtils.extractThumbnail(roughBitmap, min, min);
        }

        return roughBitmap;

    }

    /**
     * Encodes as JPEG at quality 100; Base64.DEFAULT output contains line breaks.
     */
    @NonNull
    public static String toBase64(@NonNull Bitmap bitmap){
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
        return Base64.encodeToString(os.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Rotates source by the MediaStore ORIENTATION value for the Uri; a null cursor, no row, or a
     * degree of zero or less returns source unchanged, and the early return still closes the
     * cursor through finally.
     */
    private static Bitmap changeOrientation(Context context, Uri imageUri, Bitmap source) {

        Bitmap result = null;

        Cursor cursor = context.getContentResolver().query(imageUri, new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);
        if (cursor != null) {
            try {
                if (!cursor.moveToFirst()) {
                    return source;
                }
                int degree = cursor.getInt(0);
                if (degree > 0) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(degree);
                    result = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
                }
            } finally {
                cursor.close();
            }
        }



        return result != null ? result : source;
    }

    /**
     * Rounds a ratio down to a power of two, never below 1: 5.0 gives 4, 4.0 gives 4, and 0.5
     * floors to 0 and gives 1.
     */
    private static int getPowerOfTwoForSampleRatio(double ratio){
        int k = Integer.highestOneBit( (int) Math.floor( ratio ) );
        if(k==0) {
            return 1;
        } else {
            return k;
        }
    }
}

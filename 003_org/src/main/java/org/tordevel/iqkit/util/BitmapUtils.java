package org.tordevel.iqkit.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Matrix;
import android.net.Uri;

import com.google.common.io.ByteSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

import lombok.NonNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility methods to perform operations on {@link Bitmap} objects.
 */
public final class BitmapUtils {

    private static final Logger log = LoggerFactory.getLogger(BitmapUtils.class);

    private BitmapUtils() {
        throw new AssertionError("No instances.");
    }


    /**
     * Write out to a temporary JPEG file in the context's cache directory.
     *
     * @param context context to use to get the cache directory.
     * @param bitmap  bitmap to be written out.
     * @return written {@link File} instance.
     * @throws IOException if errors occur
     */
    public static @NonNull File writeBitmapToFile(@NonNull Context context, @NonNull Bitmap bitmap)
        throws IOException {

        if (context == null) throw new NullPointerException("context");
        if (bitmap == null) throw new NullPointerException("bitmap");

        File outputDir = context.getCacheDir();
        // createTempFile picks a unique name in the cache dir, so concurrent calls don't collide;
        // the file already exists, so createNewFile in the overload just returns false.
        File file =  File.createTempFile("bitmap", ".jpg", outputDir);
        file.deleteOnExit();
        // Quality is fixed at 75 for JPEG.
        writeBitmapToFile(bitmap, Bitmap.CompressFormat.JPEG, 75, file.getParentFile().getAbsolutePath(), file.getName(), true);

        return file;
    }


    /**
     * Write the given {@link Bitmap} to a file.
     *
     * @param bitmap          bitmap to be written
     * @param compressFormat  compression format
     * @param compressQuality compression quality (0-100)
     * @param path            directory to be written to, created if missing
     * @param filename        name of file.
     * @param deleteOnExit    true if the file should be deleted when the VM exits
     * @return true if the bitmap was compressed into the file, false otherwise
     * @throws IOException if the file can't be created or written
     */
    public static boolean writeBitmapToFile(@NonNull Bitmap bitmap,
                                            @NonNull Bitmap.CompressFormat compressFormat,
                                            int compressQuality,
                                            String path, String filename,
                                            boolean deleteOnExit) throws IOException {
        if (bitmap == null) throw new NullPointerException("bitmap");
        if (compressFormat == null) throw new NullPointerException("format");

        boolean success = false;

        // save to disk
        File dir = new File(path);
        // The results of mkdirs and createNewFile are ignored; if the file can't be opened,
        // FileOutputStream throws FileNotFoundException, an IOException.
        dir.mkdirs();
        File file = new File(path, filename);
        file.createNewFile();
        if (deleteOnExit) {
            file.deleteOnExit();
        }

        FileOutputStream fos = new FileOutputStream(file);
        // The stream is closed even if compress throws; the file is kept even when compress
        // returns false.
        try {
            success = bitmap.compress(compressFormat, compressQuality, fos);
        } finally {
            fos.close();
        }

        return success;
    }


    /**
     * @param bitmap          bitmap to be compressed
     * @param compressFormat  compression format
     * @param compressQuality (0-100)
     * @return a {@link ByteSource} whose streams read the compressed image data
     */
    public static @NonNull ByteSource compressingByteSource(
        @NonNull final Bitmap bitmap, @NonNull final Bitmap.CompressFormat compressFormat,
        final int compressQuality) {

        if (bitmap == null) throw new NullPointerException("bitmap");
        if (compressFormat == null) throw new NullPointerException("compressFormat");

        // Every openStream call starts a new thread and recompresses the whole bitmap, so each
        // stream is independent.
        return new ByteSource() {
            @Override
            public InputStream openStream() throws IOException {
                return compress(bitmap, compressFormat, compressQuality);
            }
        };
    }


    /**
     * Compress the bitmap and return a stream of the compressed image data.
     *
     * @param bitmap          bitmap to be compressed
     * @param compressFormat  compression format
     * @param compressQuality compression quality from 0 to 100
     * @return a stream to read the compressed image data
     * @throws IOException if the pipe can't be connected
     */
    public static @NonNull InputStream compress(
        @NonNull final Bitmap bitmap,
        @NonNull final Bitmap.CompressFormat compressFormat,
        final int compressQuality) throws IOException {

        if (bitmap == null) throw new NullPointerException("bitmap");
        if (compressFormat == null) throw new NullPointerException("compressFormat");

        // Compression writes into the pipe on its own thread, because a pipe written and read on
        // one thread can deadlock once its buffer fills.
        PipedOutputStream pipeOut = new PipedOutputStream();
        PipedInputStream pipeIn = new PipedInputStream(pipeOut);

        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    bitmap.compress(compressFormat, compressQuality, pipeOut);
                } finally {
                    try {
                        // Closing the write end is what lets the reader see end of stream; this
                        // runs even if compress throws.
                        pipeOut.close();
                    } catch (IOException e) {
                        // ignore -- if closing this fails, we're hosed already
                    }
                }
            }
        };

        thread.start();

        // The caller must read this stream to the end and close it; the writer thread blocks while
        // the pipe buffer is full.
        return pipeIn;
    }


    /**
     * Scale a bitmap from a raw byte array. The method uses
     * {@link BitmapFactory#decodeByteArray(byte[], int, int, android.graphics.BitmapFactory.Options)} to
     * decode the image data, with a {@code sampleSize} of the original width divided by {@code width}
     * to directly reduce the initial resolution of the image, saving memory.
     *
     * @param data  image data
     * @param width target width used to compute {@link BitmapFactory.Options#inSampleSize}
     */
    public static Bitmap scale(byte[] data, int width) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the dimensions; no pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        log.debug("Bitmap is " + options.outWidth + "x" + options.outHeight);

        // Integer division, e.g. 4000 px wide with width 1000 gives 4, with width 1500 gives 2. A
        // result of 0 or 1 decodes at full size; other values are rounded down to a power of two,
        // so 3 acts as 2.
        int intScaleFactor = (int) (options.outWidth / width);

        options.inJustDecodeBounds = false;
        options.inSampleSize = intScaleFactor;
        log.debug("Sample size = " + options.inSampleSize);
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }


    /**
     * Create a thumbnail from an image, with configurable options. The generated
     * bitmap is decoded as ARGB_8888 and is dithered.
     * <p/>
     * <span style="color:#D99700; font-weight:bold; font-size:medium">Note</span><br />
     * <i>Make sure to recycle the thumbnails after you used them to smooth
     * out the garbage collection.</i>
     *
     * @param context        Context needed to access content resolver
     * @param image          Uri of the image for which the thumbnail should be created
     * @param thumbnailSize  A single number used as both height and width
     *                       if the bitmap is being cropped to a square
     * @param changeRotation pass true to change the rotation, if needed, to the orientation
     *                       stored for the image
     * @param cropToSquare   Create a square thumbnail from the original if true,
     *                       leave unchanged otherwise
     * @return The newly created {@link Bitmap} object, or null if the image
     *         dimensions can't be read
     * @throws FileNotFoundException If the stream for the image can't be opened.
     * @throws IOException           Might be thrown when opening, reading from or
     *                               closing the stream.
     * @see Options
     */
    public static Bitmap getThumbnail(Context context, Uri image, int thumbnailSize,
                                      boolean changeRotation, boolean cropToSquare)
        throws FileNotFoundException, IOException {

        // ContentResolver to open the image behind the uri.
        ContentResolver resolver = context.getContentResolver();

        // Input stream object for decoding
        InputStream iStream = resolver.openInputStream(image);

        /*
         * Options object used in the process, set to decode only bounds, so
         * the returned bitmap is null.
         */
        Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inDither = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // A bounds-only decode fills outWidth and outHeight and returns null; it consumes the
        // stream, so the stream is reopened for the full decode.
        BitmapFactory.decodeStream(iStream, null, options);

        // Close the stream, a new will be created to decode the whole picture.
        iStream.close();

        // No dimensions could be decoded
        if (options.outWidth == -1 || options.outHeight == -1) {
            // Reached when the data can't be decoded; the decoder then reports -1 for the sizes.
            return null;
        }

        // Longer side of the picture
        int originalSize = (options.outHeight > options.outWidth) ?
            options.outHeight : options.outWidth;

        // Ratio of the longer side to the thumbnail size, at least 1
        double ratio = (originalSize > thumbnailSize) ?
            (originalSize / thumbnailSize) : 1.0;

        // Reset options for full decoding
        options = new Options();
        // The ratio comes from integer division, e.g. a longer side of 1000 with thumbnailSize 300
        // gives 3, then sample size 2, so the result is about 500 px, larger than thumbnailSize.
        options.inSampleSize = getPowerOfTwoForSampleRatio(ratio);
        options.inDither = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        // New stream for full decoding
        iStream = resolver.openInputStream(image);

        // Full decoding this time.
        Bitmap bitmap = BitmapFactory.decodeStream(iStream, null, options);
        iStream.close();

        // Change orientation, if needed and enabled.
        if (changeRotation) {
            // Rotation happens before cropping, so the square is cut from the upright image.
            bitmap = changeOrientation(context, image, bitmap);
        }

        // Crop and return it.
        if (cropToSquare) {
            return cropToSquare(bitmap);
        } else {
            return bitmap;
        }
    }


    /**
     * Change the orientation, according to the orientation column stored
     * for the given {@code Uri}.
     *
     * @param context Context needed to access content resolver
     * @param image   Uri of the image to get the rotation from and change if needed
     * @param source  Bitmap that might have to be rotated
     * @return Bitmap in the correct orientation
     */
    private static Bitmap changeOrientation(Context context, Uri image, Bitmap source) {
        // Get the orientation from the image's Uri
        String[] orientationColumn = {"orientation"};
        // Reads the stored orientation column; a null cursor leaves the bitmap unrotated.
        Cursor cur = context.getContentResolver().query(image, orientationColumn, null, null, null);

        if (cur != null) {
            try {
                int orientation = cur.moveToFirst() ? cur.getInt(0) : 0;
                // Only a positive angle rotates; the rotated copy is filtered, and 90 or 270 swaps
                // width and height.
                if (orientation > 0) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(orientation);
                    source = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
                }
            } finally {
                cur.close();
            }
        }

        return source;
    }


    /**
     * Crops the given bitmap to square size, by cutting off the excess
     * of the longer side evenly on both ends.
     *
     * @param source bitmap to be cropped
     * @return Cropped bitmap object
     */
    private static Bitmap cropToSquare(Bitmap source) {
        // Determine size of square
        int cubicSize = (source.getWidth() < source.getHeight()) ?
            source.getWidth() : source.getHeight();

        // Find starting points in x and y coordinates
        int x = source.getWidth() > source.getHeight() ?
            ((source.getWidth() - source.getHeight()) / 2) : 0;
        // The excess is split evenly, e.g. 400x300 gives a 300 square at x=50, y=0; with an odd
        // excess the extra pixel is cut from the right or bottom.
        int y = source.getHeight() > source.getWidth() ?
            ((source.getHeight() - source.getWidth()) / 2) : 0;

        // Create square picture
        Bitmap square = Bitmap.createBitmap(source, x, y, cubicSize, cubicSize);

        return square;
    }


    /**
     * Get the largest power of 2 that is not greater than the
     * {@code ratio} parameter passed in, or 1 if there is none.<br />
     * In its current implementation, it uses {@link Integer#highestOneBit(int)}.
     *
     * @param ratio Ratio (sample size of a {@link Bitmap} which is equal to {@code original size / new size})
     * @return Power of 2 to be used as sample size
     */
    private static int getPowerOfTwoForSampleRatio(double ratio) {
        // The ratio is floored and only its highest bit is kept, e.g. 6.7 gives 6, then 4; a ratio
        // below 1 gives 0, which becomes 1 below.
        int k = Integer.highestOneBit((int) Math.floor(ratio));

        if (k == 0) return 1;
        else return k;
    }

}

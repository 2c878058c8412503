/*
 * Produces lazy ByteSources that, on each openStream, load the image through Picasso, shrink it to
 * fit the configured box and stream it out compressed through BitmapUtils; the one-argument
 * normalize uses JPEG.
 */
package org.tordevel.iqkit.search;

import android.graphics.Bitmap;
import android.net.Uri;

import com.google.common.io.ByteSource;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;

import lombok.NonNull;

import org.tordevel.iqkit.util.BitmapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PicassoNormalizer implements Normalizer {

    private static final Logger log = LoggerFactory.getLogger(PicassoNormalizer.class);

    private static final Bitmap.CompressFormat DEFAULT_COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;

    @NonNull
    private final Picasso mPicasso;

    private final int mWidth;
    private final int mHeight;

    /**
     * Lombok inserts a null check on picasso, so a null argument throws NullPointerException;
     * width and height form the box the image is fitted into.
     */
    public PicassoNormalizer(@NonNull Picasso picasso, int width, int height) {
        mPicasso = picasso;
        mWidth = width;
        mHeight = height;
    }

    @NonNull
    public ByteSource normalize(@NonNull final Uri imageUri) {
        return normalize(imageUri, DEFAULT_COMPRESS_FORMAT);
    }

    @NonNull
    public ByteSource normalize(@NonNull final Uri imageUri, @NonNull final Bitmap.CompressFormat format) {
        return new ByteSource() {
            @Override
            public InputStream openStream() throws IOException {
                log.debug("converting image to ({}, {})", mWidth, mHeight);
                // get() loads synchronously, so openStream should run off the main thread;
                // centerInside keeps the aspect ratio, e.g. a 1280x960 image in a 640x640 box
                // becomes 640x480, which is then compressed at quality 70.
                return BitmapUtils.compress(mPicasso.load(imageUri).resize(mWidth, mHeight).centerInside().get(), format, 70);
            }
        };
    }

    private static final int COMPRESS_QUALITY = 70;

}

/*
 * Contract for turning an image Uri into a ByteSource of encoded image bytes, either in an
 * implementation's default format or in a given one.
 */
package org.tordevel.iqkit.search;

import android.graphics.Bitmap;
import android.net.Uri;

import com.google.common.io.ByteSource;

import lombok.NonNull;

public interface Normalizer {
    @NonNull
    ByteSource normalize(@NonNull Uri imageUri);

    @NonNull
    ByteSource normalize(@NonNull Uri imageUri, @NonNull Bitmap.CompressFormat format);
}

/*
 * Defines a check of whether a bitmap is suitable; NULL accepts every non-null bitmap and throws
 * on null.
 */
package org.tordevel.iqkit.search;

import android.graphics.Bitmap;

import lombok.NonNull;

public interface Analyzer {

    Analyzer NULL = new Analyzer() {

        @Override
        public boolean isSuitable(@NonNull Bitmap bitmap) {
            if (bitmap == null) throw new NullPointerException("bitmap");

            return true;
        }

    };

    boolean isSuitable(@NonNull Bitmap bitmap);

}

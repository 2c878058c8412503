/*
 * Dagger module that binds Normalizer to a PicassoNormalizer fitting images into a 640 by 640 box,
 * taking Picasso from the object graph.
 */
package org.tordevel.iqkit.search;

import com.squareup.picasso.Picasso;

import dagger.Module;
import dagger.Provides;

import lombok.NonNull;

import org.tordevel.iqkit.injection.IQKitScope;

@Module
public class SearchModule {

    public static final int IMAGE_NORMALIZE_MAX_DIMENSION = 640;

    @Provides @IQKitScope
    Normalizer provideNormalizer(@NonNull Picasso picasso) {
        return new PicassoNormalizer(picasso, SearchModule.IMAGE_NORMALIZE_MAX_DIMENSION, SearchModule.IMAGE_NORMALIZE_MAX_DIMENSION);
    }
}

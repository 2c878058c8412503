/*
 * Supplies a Metaio through dependency injection, and every one of its methods delegates to
 * ArActivity's static helpers. As a result isAvailable is always true, and the intents it returns
 * are never null despite the Nullable annotation. The provider has no scope annotation, so each
 * injection gets a new, stateless instance.
 */
package org.tordevel.iqkit.ar;

import android.content.Context;
import android.content.Intent;

import dagger.Module;
import dagger.Provides;

import javax.annotation.Nullable;

import lombok.NonNull;

@Module
public final class MetaioModule {

    @Provides
    Metaio provideMetaio() {
        return new Metaio() {

            @Override
            public boolean isAvailable() {
                return true;
            }

            @Override
            public void start(@NonNull final Context context) {
                ArActivity.start(context);
            }

            @Override
            public void start(@NonNull final Context context, final int channelId) {
                ArActivity.start(context, channelId);
            }

            @Override
            @Nullable
            public Intent getStartIntent(@NonNull final Context context) {
                // Uses ArActivity's default channel.
                return ArActivity.getStartIntent(context);
            }

            @Override
            @Nullable
            public Intent getStartIntent(@NonNull final Context context, final int channelId) {
                return ArActivity.getStartIntent(context, channelId);
            }

        };
    }
}

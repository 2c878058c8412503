/*
 * Lets callers open the AR screen without depending on its activity: isAvailable reports support,
 * the start overloads launch it with the default or a given channel, and getStartIntent returns an
 * intent for it or null. DISABLED is a built-in fallback that reports itself unavailable, answers
 * start with a short toast and returns null intents.
 */
package org.tordevel.iqkit.ar;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import javax.annotation.Nullable;

import lombok.NonNull;

public interface Metaio {

    public static final Metaio DISABLED = new Metaio() {
        @Override
        public boolean isAvailable() {
            return false;
        }

        @Override
        public void start(@NonNull final Context context) {
            showDisabledToast(context);
        }

        @Override
        public void start(@NonNull final Context context, final int channelId) {
            showDisabledToast(context);
        }

        @Override
        @Nullable
        public Intent getStartIntent(@NonNull final Context context) {
            return null;
        }

        @Override
        @Nullable
        public Intent getStartIntent(@NonNull final Context context, final int channelId) {
            return null;
        }

        private void showDisabledToast(final Context context) {
            Toast.makeText(context, "Metaio disabled", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Lets callers check before starting, since an unavailable implementation returns null
     * intents.
     */
    public boolean isAvailable();

    public void start(@NonNull Context context);

    public void start(@NonNull Context context, int channelId);

    @Nullable
    public Intent getStartIntent(@NonNull Context context);

    @Nullable
    public Intent getStartIntent(@NonNull Context context, int channelId);

}

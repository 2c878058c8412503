package org.tordevel.iqkit.ui.injection;

import android.content.Context;

import com.google.gson.Gson;
import com.squareup.picasso.Cache;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.Picasso;

import dagger.Module;
import dagger.Provides;

import lombok.NonNull;

import org.tordevel.iqkit.analytics.AnalyticsProxy;
import org.tordevel.iqkit.ui.ErrorHandler;
import org.tordevel.iqkit.ui.app.Toasts;
import org.tordevel.iqkit.ui.uri.UriHandler;

/**
 * Holds the context it is given, which is the application context when UIComponentFactory builds
 * it, and provides UI-scoped objects.
 */
@Module
class UIModule {
    private Context mContext;

    UIModule(Context context) {
        mContext = context;
    }

    @Provides @UIScope
    Context provideContext() {
        return mContext;
    }

    /**
     * The returned ErrorHandler forwards to Toasts.showToast, so errors are shown as toasts.
     */
    @Provides @UIScope
    ErrorHandler provideErrorHandler(@NonNull final Toasts toasts) {
        return toasts::showToast;
    }

    /**
     * Images load through the parent's downloader and memory cache. Logging is always on for this
     * instance.
     */
    @Provides @UIScope
    Picasso providePicasso(@NonNull Context context, @NonNull Downloader downloader, @NonNull Cache cache) {
        return new Picasso.Builder(context)
                .memoryCache(cache)
                .downloader(downloader)
                .loggingEnabled(true)
                .build();
    }

    /**
     * Built from the analytics proxy and the parent's Gson, once per component.
     */
    @Provides @UIScope
    UriHandler provideUriHandler(@NonNull AnalyticsProxy analyticsProxy, @NonNull Gson gson) {
        return new UriHandler(analyticsProxy, gson);
    }
}

/*
 * Provides UI-scoped objects, all built around one application context that is itself offered for
 * injection, so the other providers here receive it as a parameter. Errors are shown as toasts,
 * and images load through a Picasso instance that has its own cache, downloader and tab-preview
 * handler. Tab previews are stored on disk and worked on by a shared fixed thread pool. A channel
 * store set and a URI handler are also built here from injected Gson, bus and analytics objects.
 */
package org.tordevel.iqkit.ui.injection;

import android.content.Context;

import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.google.gson.Gson;
import com.squareup.otto.Bus;
import com.squareup.picasso.Cache;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.Picasso;

import dagger.Module;
import dagger.Provides;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lombok.NonNull;

import org.tordevel.iqkit.analytics.AnalyticsProxy;
import org.tordevel.iqkit.channels.ChannelStoreSet;
import org.tordevel.iqkit.ui.ErrorHandler;
import org.tordevel.iqkit.ui.app.Toasts;
import org.tordevel.iqkit.ui.tab.TabPreviewCache;
import org.tordevel.iqkit.ui.tab.TabPreviewRequestHandler;
import org.tordevel.iqkit.ui.uri.UriHandler;

@Module
class UIModule {
    /**
     * Subdirectory of the app cache dir that holds tab preview files.
     */
    private static final String PREVIEWS_CACHE_DIR = "tab_previews";

    /**
     * Set once by the constructor. UIComponentFactory passes an application context, and
     * provideContext returns that same object.
     */
    private Context mContext;

    UIModule(Context context) {
        mContext = context;
    }

    @Provides @UIScope
    Context provideContext() {
        return mContext;
    }

    @Provides @UIScope
    ErrorHandler provideErrorHandler(@NonNull final Toasts toasts) {
        // Each ErrorHandler call is forwarded to showToast on the injected Toasts object.
        return toasts::showToast;
    }

    @Provides @UIScope
    Picasso providePicasso(@NonNull Context context, @NonNull Downloader downloader, @NonNull Cache cache,
                           @NonNull TabPreviewRequestHandler tabPreviewRequestHandler) {
        // The tab preview handler is added to Picasso's own request handlers, and logging is
        // switched on.
        return new Picasso.Builder(context)
                .memoryCache(cache)
                .downloader(downloader)
                .addRequestHandler(tabPreviewRequestHandler)
                .loggingEnabled(true)
                .build();
    }

    @Provides @UIScope
    ChannelStoreSet provideChannelStoreSet(@NonNull Context context, @NonNull Gson gson, @NonNull Bus bus) {
        return new ChannelStoreSet(context, gson, bus);
    }

    @Provides @UIScope
    TabPreviewCache provideTabPreviewCache(@NonNull Context context, @NonNull ExecutorService executorService) {
        // Previews go into the tab_previews folder under the app cache dir, and the cache receives
        // the same executor this module provides.
        return new TabPreviewCache(executorService, new File(context.getCacheDir(), PREVIEWS_CACHE_DIR));
    }

    /**
     * At most 10 threads (named "Executor Thread 0", 1, ...) run preview work at once.
     */
    @Provides @UIScope
    ExecutorService provideExecutorService() {
        return Executors.newFixedThreadPool(10, new ThreadFactoryBuilder().setNameFormat("Executor Thread %d").build());
    }

    @Provides @UIScope
    UriHandler provideUriHandler(@NonNull AnalyticsProxy analyticsProxy, @NonNull Gson gson) {
        return new UriHandler(analyticsProxy, gson);
    }
}

/*
 * Supplies UI-scoped objects built around one Context given at construction. These are an error
 * handler that shows toasts, a typeface cache, a tab preview cache stored on disk, a fixed thread
 * pool, a Picasso instance wired with a tab preview request handler, and a URI handler. The tab
 * preview cache takes the context and executor from this module, and Picasso takes the context
 * along with a downloader, cache and handler supplied elsewhere in the graph.
 */
package org.tordevel.iqkit.ui.injection;

import android.content.Context;

import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.squareup.picasso.Cache;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.Picasso;

import dagger.Module;
import dagger.Provides;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.inject.Singleton;

import lombok.NonNull;

import org.tordevel.iqkit.ui.ErrorHandler;
import org.tordevel.iqkit.ui.UriHandler;
import org.tordevel.iqkit.ui.app.Toasts;
import org.tordevel.iqkit.ui.tab.TabPreviewCache;
import org.tordevel.iqkit.ui.tab.TabPreviewRequestHandler;
import org.tordevel.iqkit.ui.typeface.TypefaceCache;

@Module
public class UIModule
{
    private static final String PREVIEWS_CACHE_DIR = "tab_previews";

    /**
     * The Context returned by provideContext(); every object built here that needs a Context
     * receives it.
     */
    private Context mContext;

    public UIModule(Context context)
    {
        mContext = context;
    }

    @Provides @UIScope
    Context provideContext()
    {
        return mContext;
    }

    @Provides @UIScope
    ErrorHandler provideErrorHandler(final @NonNull Toasts toasts)
    {
        // Lombok's @NonNull makes this method throw on a null Toasts. Each error passed to the
        // returned handler is handed straight to toasts.showToast.
        return e -> toasts.showToast(e);
    }


    @Provides @UIScope
    TypefaceCache provideTypefaceCache(@Singleton @NonNull Context context)
    {
        return new TypefaceCache(context);
    }

    @Provides @UIScope
    TabPreviewCache provideTabPreviewCache(@NonNull Context context, @NonNull ExecutorService executorService)
    {
        // Previews are stored in a tab_previews folder under the app's cache directory.
        File cacheDir = new File(context.getCacheDir(), PREVIEWS_CACHE_DIR);
        return new TabPreviewCache(context, executorService, cacheDir);
    }

    @Provides @UIScope
    ExecutorService provideExecutorService()
    {
        // Guava's builder numbers threads from 0, so they are named "Executor Thread 0", "Executor
        // Thread 1" and so on. The pool never grows beyond 10 threads, and any extra tasks wait in
        // its queue.
        ThreadFactory threadFactory = new ThreadFactoryBuilder().setNameFormat("Executor Thread %d").build();
        return Executors.newFixedThreadPool(10, threadFactory);
    }

    @Provides @UIScope
    Picasso providePicasso(@NonNull Context context, @NonNull Downloader downloader, @NonNull Cache cache, @NonNull TabPreviewRequestHandler tabPreviewRequestHandler)
    {
        // The given cache becomes Picasso's memory cache, and the tab preview handler is added to
        // the request handlers Picasso checks for each request.
        return new Picasso.Builder(context)
                .memoryCache(cache)
                .downloader(downloader)
                .addRequestHandler(tabPreviewRequestHandler)
                .build();
    }

    @Provides @UIScope
    UriHandler provideUriHandler()
    {
        return new UriHandler();
    }


}

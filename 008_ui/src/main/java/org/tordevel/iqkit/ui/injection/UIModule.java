/*
 * Dagger module for UI-wide bindings. The Bus, Gson, TordevelService, Normalizer, Analyzer and
 * ForegroundTracker are taken from the shared IQKit component. ChannelStoreSet, a toast-based
 * ErrorHandler and TypefaceCache are built here. Methods marked @Singleton are wrapped in
 * ScopedProvider by DaggerUIComponent, so each runs at most once per component. provideContext is
 * unscoped, but it always returns the context stored at construction.
 */
package org.tordevel.iqkit.ui.injection;

import android.content.Context;

import com.google.gson.Gson;
import com.squareup.otto.Bus;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

import lombok.NonNull;

import org.tordevel.iqkit.IQKit;
import org.tordevel.iqkit.IQKitComponent;
import org.tordevel.iqkit.api.TordevelService;
import org.tordevel.iqkit.channels.ChannelStoreSet;
import org.tordevel.iqkit.search.Analyzer;
import org.tordevel.iqkit.search.Normalizer;
import org.tordevel.iqkit.ui.ErrorHandler;
import org.tordevel.iqkit.ui.Toasts;
import org.tordevel.iqkit.ui.typeface.TypefaceCache;
import org.tordevel.iqkit.util.ForegroundTracker;

@Module
public class UIModule {

    private Context mContext;

    public UIModule(Context context) {
        mContext = context;
    }

    @Provides
    Context provideContext() {
        return mContext;
    }

    @Singleton
    @Provides
    Bus provideBus() {
        return getIQKitComponent().getBus();
    }

    @Singleton
    @Provides
    Gson provideGson() {
        return getIQKitComponent().getGson();
    }

    @Singleton
    @Provides
    TordevelService provideTordevelService() {
        return getIQKitComponent().getTordevelService();
    }

    /**
     * Its Context, Gson and Bus arguments come from the other bindings of this module. Each is
     * checked against null before the store is built.
     */
    @Singleton
    @Provides
    ChannelStoreSet provideChannelStoreSet(@NonNull Context context, @NonNull Gson gson, @NonNull Bus bus) {
        if (context == null) {
            throw new NullPointerException("context");
        }
        if (gson == null) {
            throw new NullPointerException("gson");
        }
        if (bus == null) {
            throw new NullPointerException("bus");
        }

        return new ChannelStoreSet(context, gson, bus);
    }

    @Singleton
    @Provides
    ErrorHandler provideErrorHandler(@NonNull final Toasts toasts) {
        if (toasts == null) {
            throw new NullPointerException("toasts");
        }
        return new ErrorHandler() {
            @Override
            public void handle(@NonNull Throwable e) {
                if (e == null) {
                    throw new NullPointerException("e");
                }

                toasts.showToast(e);
            }
        };
    }

    @Singleton
    @Provides
    TypefaceCache provideTypefaceCache(@NonNull Context context) {
        if (context == null) {
            throw new NullPointerException("context");
        }

        return new TypefaceCache(context);
    }

    @Singleton
    @Provides
    Normalizer provideNormalizer() {
        return getIQKitComponent().getNormalizer();
    }

    @Singleton
    @Provides
    Analyzer provideAnalyzer() {
        return getIQKitComponent().getAnalyzer();
    }

    @Singleton
    @Provides
    ForegroundTracker provideForegroundTracker() {
        return getIQKitComponent().getForegroundTracker();
    }

    /**
     * Called only when a delegating binding is first requested, so IQKit is consulted at that
     * point rather than when the module is constructed.
     */
    private IQKitComponent getIQKitComponent() {
        return IQKit.getInstance().getIQKitComponent();
    }
}

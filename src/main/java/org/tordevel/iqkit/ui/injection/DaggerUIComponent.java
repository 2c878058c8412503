/*
 * Builds the UI-level dependency graph and also answers every parent-component getter. Builder
 * collects a UIModule, an optional FacebookModule (a default one is made when absent) and the
 * parent IQKitComponent. build() passes the builder to the constructor, which runs initialize()
 * once to assign every provider. Parent-backed providers call the parent on each get(). The
 * UI-scoped ones are wrapped in DoubleCheck and memoised per component instance, while
 * WalletService, AnalyticsProxy and TabPreviewRequestHandler stay unscoped. Every public getter
 * just calls get() on its provider, and inject(CameraView) hands the view to a members injector
 * fed from the parent's Bus.
 */
package org.tordevel.iqkit.ui.injection;

import com.facebook.CallbackManager;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.otto.Bus;
import com.squareup.picasso.Cache;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import java.net.CookieStore;
import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

import org.tordevel.iqkit.IQKitComponent;
import org.tordevel.iqkit.IQKitConfiguration;
import org.tordevel.iqkit.analytics.AnalyticsProxy;
import org.tordevel.iqkit.analytics.AnalyticsProxy_Factory;
import org.tordevel.iqkit.api.TordevelService;
import org.tordevel.iqkit.api.LegacyTordevelService;
import org.tordevel.iqkit.api.NewsService;
import org.tordevel.iqkit.api.WalletService;
import org.tordevel.iqkit.api.WalletService_Factory;
import org.tordevel.iqkit.channels.ChannelService;
import org.tordevel.iqkit.channels.ChannelStoreSet;
import org.tordevel.iqkit.channels.ChannelUpdater;
import org.tordevel.iqkit.greendao.DaoSession;
import org.tordevel.iqkit.io.UriLoader;
import org.tordevel.iqkit.search.Normalizer;
import org.tordevel.iqkit.search.SearchService;
import org.tordevel.iqkit.ui.camera.CameraView;
import org.tordevel.iqkit.ui.camera.CameraView_MembersInjector;
import org.tordevel.iqkit.ui.tab.TabPreviewCache;
import org.tordevel.iqkit.ui.tab.TabPreviewRequestHandler;
import org.tordevel.iqkit.ui.tab.TabPreviewRequestHandler_Factory;
import org.tordevel.iqkit.ui.typeface.TypefaceCache;
import org.tordevel.iqkit.ui.typeface.TypefaceCache_Factory;
import org.tordevel.iqkit.ui.uri.UriHandler;
import org.tordevel.iqkit.util.ForegroundTracker;

import retrofit.RestAdapter;

/**
 * Serves the UI-scoped objects from UIModule and forwards every IQKitComponent getter to the
 * parent component given to the builder.
 */
public final class DaggerUIComponent implements UIComponent {
  /**
   * This field and the eighteen after it, up to getChannelUpdaterProvider, only forward to the
   * parent component. None of the provider fields is final because initialize() assigns each of
   * them exactly once after construction.
   */
  private Provider<TordevelService> getTordevelServiceProvider;
  private Provider<IQKitConfiguration> getConfigurationProvider;
  private Provider<LegacyTordevelService> getLegacyTordevelServiceProvider;
  private Provider<UriLoader> getUriLoaderProvider;
  private Provider<SearchService> getSearchServiceProvider;
  private Provider<DaoSession> getDaoSessionProvider;
  private Provider<Bus> getBusProvider;
  private Provider<Gson> getGsonProvider;
  private Provider<GsonBuilder> getGsonBuilderProvider;
  private Provider<Normalizer> getNormalizerProvider;
  private Provider<ForegroundTracker> getForegroundTrackerProvider;
  private Provider<RestAdapter.Builder> getRestAdapterBuilderProvider;
  private Provider<CookieStore> getCookieStoreProvider;
  private Provider<Cache> getPicassoCacheProvider;
  private Provider<Downloader> getPicassoDownloaderProvider;
  private Provider<NewsService> getNewsServiceProvider;
  private Provider<ChannelService> getChannelServiceProvider;
  private Provider<ChannelStoreSet> getChannelStoreSetProvider;
  private Provider<ChannelUpdater> getChannelUpdaterProvider;
  /**
   * Memoised per component and returns the Context held by the UIModule. The typeface cache, tab
   * preview cache, Picasso and Facebook callback manager all read the context through this one
   * provider.
   */
  private Provider<Context> provideContextProvider;
  private Provider<TypefaceCache> typefaceCacheProvider;
  /**
   * One fixed pool per component. In this class only the tab preview cache uses it.
   */
  private Provider<ExecutorService> provideExecutorServiceProvider;
  private Provider<TabPreviewCache> provideTabPreviewCacheProvider;
  /**
   * Unscoped, but only the memoised Picasso factory reads it, so that path creates one handler per
   * component.
   */
  private Provider<TabPreviewRequestHandler> tabPreviewRequestHandlerProvider;
  private Provider<Picasso> providePicassoProvider;
  private Provider<AnalyticsProxy> analyticsProxyProvider;
  private Provider<UriHandler> provideUriHandlerProvider;
  private Provider<WalletService> walletServiceProvider;
  /**
   * Holds the Bus provider rather than a Bus, so every inject() call asks the parent again.
   */
  private MembersInjector<CameraView> cameraViewMembersInjector;
  private Provider<CallbackManager> provideCallbackManagerProvider;

  /**
   * Only reached through Builder.build(), which has already rejected a missing module or parent
   * component.
   */
  private DaggerUIComponent(Builder builder) {
    // Runs only when assertions are enabled. build() is the only caller and never passes null
    // anyway.
    assert builder != null;
    initialize(builder);
  }

  /**
   * Each call returns a fresh, empty builder, so separately built components share nothing but
   * what their parents share.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Wires every provider once. The order matters because a provider must be assigned before it is
   * passed to a later one, so the Picasso, UriHandler, wallet and CameraView providers come after
   * the parent-backed ones they read.
   */
  private void initialize(final Builder builder) {
    // Parent-backed providers cache nothing, so each get() calls the parent component again and
    // the parent's own scoping is kept. A null from the parent fails fast with a
    // NullPointerException instead of being injected.
    this.getTordevelServiceProvider = new Factory<TordevelService>() {
      // Reads the parent reference once, when initialize() runs. Setting a different parent on the
      // builder afterwards does not change this component.
      private final IQKitComponent iQKitComponent = builder.iQKitComponent;
      @Override
      public TordevelService get() {
        // A null from the parent throws NullPointerException with this message at the moment of
        // the get() call. The failure is therefore raised where the value is requested, not when
        // it is injected.
        return Preconditions.checkNotNull(
          iQKitComponent.getTordevelService(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.getConfigurationProvider = new Factory<IQKitConfiguration>() {
      private final IQKitComponent iQKitComponent = builder.iQKitComponent;
      @Override
      public IQKitConfiguration get() {
        return Preconditions.checkNotNull(
          iQKitComponent.getConfiguration(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.getLegacyTordevelServiceProvider = new Factory<LegacyTordevelService>() {
      private final IQKitComponent iQKitComponent = builder.iQKitComponent;
      @Override
      public LegacyTordevelService get() {
        return Preconditions.checkNotNull(
          iQKitComponent.getLegacyTordevelService(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.getUriLoaderProvider = new Factory<UriLoader>() {
      private final IQKitComponent iQKitComponent = builder.iQKitComponent;
      @Override
      public UriLoader get() {
        return Preconditions.checkNotNull(
          iQKitComponent.getUriLoader(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.getSearchServiceProvider = new Factory<SearchService>() {
      private final IQKitComponent iQKitComponent = builder.iQKitComponent;
      @Override
      public SearchService get() {
        return Preconditions.checkNotNull(
          iQKitComponent.getSearchService(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.getDaoSessionProvider = new Factory<DaoSession>() {
      private final IQKitComponent iQKitComponent = builder.iQKitComponent;
      @Override
      public DaoSession get() {
        return Preconditions.checkNotNull(
          iQKitComponent.getDaoSession(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.getBusProvider = new Factory<Bus>() {
      private final IQKitComponent iQKitComponent = builder.iQKitComponent;
      @Override
      public Bus get() {
        return Preconditions.checkNotNull(
          iQKitComponent.getBus(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.getGsonProvider = new Factory<Gson>() {
      private final IQKitComponent iQKitComponent = builder.iQKitComponent;
      @Override
      public Gson get() {
        return Preconditions.checkNotNull(
          iQKitComponent.getGson(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.getGsonBuilderProvider = new Factory<GsonBuilder>() {
      private final IQKitComponent iQKitComponent = builder.iQKitComponent;
      @Override
      public GsonBuilder get() {
        return Preconditions.checkNotNull(
          iQKitComponent.getGsonBuilder(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.getNormalizerProvider = new Factory<Normalizer>() {
      private final IQKitComponent iQKitComponent = builder.iQKitComponent;
      @Override
      public Normalizer get() {
        return Preconditions.checkNotNull(
          iQKitComponent.getNormalizer(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.getForegroundTrackerProvider = new Factory<ForegroundTracker>() {
      private final IQKitComponent iQKitComponent = builder.iQKitComponent;
      @Override
      public ForegroundTracker get() {
        return Preconditions.checkNotNull(
          iQKitComponent.getForegroundTracker(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.getRestAdapterBuilderProvider = new Factory<RestAdapter.Builder>() {
      private final IQKitComponent iQKitComponent = builder.iQKitComponent;
      @Override
      public RestAdapter.Builder get() {
        return Preconditions.checkNotNull(
          iQKitComponent.getRestAdapterBuilder(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.getCookieStoreProvider = new Factory<CookieStore>() {
      private final IQKitComponent iQKitComponent = builder.iQKitComponent;
      @Override
      public CookieStore get() {
        return Preconditions.checkNotNull(
          iQKitComponent.getCookieStore(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.getPicassoCacheProvider = new Factory<Cache>() {
      private final IQKitComponent iQKitComponent = builder.iQKitComponent;
      @Override
      public Cache get() {
        return Preconditions.checkNotNull(
          iQKitComponent.getPicassoCache(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.getPicassoDownloaderProvider = new Factory<Downloader>() {
      private final IQKitComponent iQKitComponent = builder.iQKitComponent;
      @Override
      public Downloader get() {
        return Preconditions.checkNotNull(
          iQKitComponent.getPicassoDownloader(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.getNewsServiceProvider = new Factory<NewsService>() {
      private final IQKitComponent iQKitComponent = builder.iQKitComponent;
      @Override
      public NewsService get() {
        return Preconditions.checkNotNull(
          iQKitComponent.getNewsService(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.getChannelServiceProvider = new Factory<ChannelService>() {
      private final IQKitComponent iQKitComponent = builder.iQKitComponent;
      @Override
      public ChannelService get() {
        return Preconditions.checkNotNull(
          iQKitComponent.getChannelService(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.getChannelUpdaterProvider = new Factory<ChannelUpdater>() {
      private final IQKitComponent iQKitComponent = builder.iQKitComponent;
      @Override
      public ChannelUpdater get() {
        return Preconditions.checkNotNull(
          iQKitComponent.getChannelUpdater(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.getChannelStoreSetProvider = new Factory<ChannelStoreSet>() {
      private final IQKitComponent iQKitComponent = builder.iQKitComponent;
      @Override
      public ChannelStoreSet get() {
        return Preconditions.checkNotNull(
          iQKitComponent.getChannelStoreSet(), "Cannot return null from a non-@Nullable component method");
      }
    };
    // DoubleCheck keeps the first result, so the context, Picasso and UriHandler are each created
    // at most once per component instance, as @UIScope requires.
    this.provideContextProvider =
      DoubleCheck.provider(UIModule_ProvideContextFactory.create(builder.uIModule));
    // Built on the shared context provider, so that provider must already be assigned on the line
    // above. The first getTypefaceCache() call creates the cache and later calls return the same
    // object.
    this.typefaceCacheProvider = DoubleCheck.provider(TypefaceCache_Factory.create(provideContextProvider));
    // Calls the module directly instead of through a generated factory. Without the DoubleCheck
    // wrapper, each get() would start a new ten-thread pool.
    this.provideExecutorServiceProvider =
        DoubleCheck.provider(
          new Factory<ExecutorService>() {
            @Override
            public ExecutorService get() {
              return Preconditions.checkNotNull(
                builder.uIModule.provideExecutorService(), "Cannot return null from a non-@Nullable @Provides method");
            }
          });
    // Reads provideContextProvider and provideExecutorServiceProvider, so both must be assigned
    // before this point, or null providers would be captured. The resulting cache stores its files
    // under the context's cache dir, in tab_previews.
    this.provideTabPreviewCacheProvider =
        DoubleCheck.provider(
          UIModule_ProvideTabPreviewCacheFactory.create(
            builder.uIModule, provideContextProvider, provideExecutorServiceProvider));
    // Built with a no-op members injector, so the handler only receives its constructor argument:
    // the memoised tab preview cache.
    this.tabPreviewRequestHandlerProvider =
        TabPreviewRequestHandler_Factory.create(
          MembersInjectors.<TabPreviewRequestHandler>noOp(), provideTabPreviewCacheProvider);
    // Built lazily from the parent's downloader and cache on the first getUIPicasso() call, then
    // reused. It also serves the tab previews (tabpreview: URIs).
    this.providePicassoProvider =
        DoubleCheck.provider(
          UIModule_ProvidePicassoFactory.create(
            builder.uIModule,
            provideContextProvider,
            getPicassoDownloaderProvider,
            getPicassoCacheProvider,
            tabPreviewRequestHandlerProvider));
    // Unscoped, so every get() builds a new AnalyticsProxy. Here only the memoised UriHandler
    // provider reads it, so this path makes one proxy per component.
    this.analyticsProxyProvider = AnalyticsProxy_Factory.create(getBusProvider);
    // The first getUriHandler() call pulls one new AnalyticsProxy, which is built on the parent's
    // Bus, plus the parent's Gson. Later calls reuse that handler.
    this.provideUriHandlerProvider =
        DoubleCheck.provider(
          UIModule_ProvideUriHandlerFactory.create(
            builder.uIModule, analyticsProxyProvider, getGsonProvider));
    // Unscoped, so each getWalletService() call returns a new WalletService built on the parent's
    // TordevelService.
    this.walletServiceProvider = WalletService_Factory.create(getTordevelServiceProvider);
    // CameraView members are filled from the parent's Bus.
    this.cameraViewMembersInjector = CameraView_MembersInjector.create(getBusProvider);
    // The default or supplied FacebookModule builds one CallbackManager per component from the
    // shared context and the parent's configuration. The configuration is read only on that first
    // build.
    this.provideCallbackManagerProvider =
        DoubleCheck.provider(
          FacebookModule_ProvideCallbackManagerFactory.create(
            builder.facebookModule, provideContextProvider, getConfigurationProvider));
  }

  /**
   * This getter and the eighteen after it, up to getChannelUpdater, ask the parent afresh on every
   * call. Whether the same instance comes back depends on the parent's own scoping.
   */
  @Override
  public TordevelService getTordevelService() {
    return getTordevelServiceProvider.get();
  }

  @Override
  public IQKitConfiguration getConfiguration() {
    return getConfigurationProvider.get();
  }

  @Override
  public LegacyTordevelService getLegacyTordevelService() {
    return getLegacyTordevelServiceProvider.get();
  }

  @Override
  public UriLoader getUriLoader() {
    return getUriLoaderProvider.get();
  }

  @Override
  public SearchService getSearchService() {
    return getSearchServiceProvider.get();
  }

  @Override
  public DaoSession getDaoSession() {
    return getDaoSessionProvider.get();
  }

  @Override
  public Bus getBus() {
    return getBusProvider.get();
  }

  @Override
  public Gson getGson() {
    return getGsonProvider.get();
  }

  @Override
  public GsonBuilder getGsonBuilder() {
    return getGsonBuilderProvider.get();
  }

  @Override
  public Normalizer getNormalizer() {
    return getNormalizerProvider.get();
  }

  @Override
  public ForegroundTracker getForegroundTracker() {
    return getForegroundTrackerProvider.get();
  }

  @Override
  public RestAdapter.Builder getRestAdapterBuilder() {
    return getRestAdapterBuilderProvider.get();
  }

  @Override
  public CookieStore getCookieStore() {
    return getCookieStoreProvider.get();
  }

  @Override
  public Cache getPicassoCache() {
    return getPicassoCacheProvider.get();
  }

  @Override
  public Downloader getPicassoDownloader() {
    return getPicassoDownloaderProvider.get();
  }

  @Override
  public NewsService getNewsService() {
    return getNewsServiceProvider.get();
  }

  @Override
  public ChannelService getChannelService() {
    return getChannelServiceProvider.get();
  }

  @Override
  public ChannelStoreSet getChannelStoreSet() {
    return getChannelStoreSetProvider.get();
  }

  @Override
  public ChannelUpdater getChannelUpdater() {
    return getChannelUpdaterProvider.get();
  }

  /**
   * This getter and getTabPreviewCache, getUIPicasso, getUriHandler and getFacebookCallbackManager
   * return one object per component: the first call builds it and later calls reuse it.
   */
  @Override
  public TypefaceCache getTypefaceCache() {
    return typefaceCacheProvider.get();
  }

  @Override
  public TabPreviewCache getTabPreviewCache() {
    return provideTabPreviewCacheProvider.get();
  }

  /**
   * The first call builds the whole chain. It reads the context and the parent's downloader and
   * cache, then the handler, which creates the tab preview cache, which in turn starts the
   * executor. A later getTabPreviewCache() then returns that same cache.
   */
  @Override
  public Picasso getUIPicasso() {
    return providePicassoProvider.get();
  }

  @Override
  public UriHandler getUriHandler() {
    return provideUriHandlerProvider.get();
  }

  /**
   * Two calls return two distinct WalletService objects.
   */
  @Override
  public WalletService getWalletService() {
    return walletServiceProvider.get();
  }

  @Override
  public CallbackManager getFacebookCallbackManager() {
    return provideCallbackManagerProvider.get();
  }

  /**
   * Fills the injectable members of an existing CameraView. Its constructor is not called here.
   */
  @Override
  public void inject(CameraView cameraView) {
    // The injector reads the Bus provider on every call, so injecting the same view twice sets its
    // members again.
    cameraViewMembersInjector.injectMembers(cameraView);
  }

  /**
   * Both uIModule and iQKitComponent are required. The setters reject null and build() rejects a
   * missing one, so a built component never holds a null dependency.
   */
  public static final class Builder {
    /**
     * Required; build() throws if it was never set.
     */
    private UIModule uIModule;
    /**
     * Optional; when it is left unset, build() stores a new FacebookModule here.
     */
    private FacebookModule facebookModule;
    /**
     * Required. Each forwarding factory copies this reference, and every parent getter call goes
     * through it.
     */
    private IQKitComponent iQKitComponent;

    /**
     * Private, so builder() is the only way to obtain a Builder.
     */
    private Builder() {}

    /**
     * Throws IllegalStateException naming the first missing dependency. The module is checked
     * before the parent component.
     */
    public UIComponent build() {
      // Example: builder().iQKitComponent(c).build() throws here, naming UIModule, because the
      // parent is never checked once the module is missing.
      if (uIModule == null) {
        throw new IllegalStateException(UIModule.class.getCanonicalName() + " must be set");
      }
      // Stored back into the builder, so a later build() on the same builder reuses this module
      // rather than creating another.
      if (facebookModule == null) {
        this.facebookModule = new FacebookModule();
      }
      if (iQKitComponent == null) {
        throw new IllegalStateException(IQKitComponent.class.getCanonicalName() + " must be set");
      }
      // initialize() reads the builder's fields during this call. The builder stays usable, and a
      // second build() yields a separate component with its own memoised objects.
      return new DaggerUIComponent(this);
    }

    public Builder uIModule(UIModule uIModule) {
      // A null here throws NullPointerException at once, so build() can only fail when this setter
      // was never called.
      this.uIModule = Preconditions.checkNotNull(uIModule);
      return this;
    }

    /**
     * Optional, but null is still rejected; leave the setter uncalled to get the default module.
     */
    public Builder facebookModule(FacebookModule facebookModule) {
      this.facebookModule = Preconditions.checkNotNull(facebookModule);
      return this;
    }

    /**
     * A null parent fails here with NullPointerException instead of at build().
     */
    public Builder iQKitComponent(IQKitComponent iQKitComponent) {
      this.iQKitComponent = Preconditions.checkNotNull(iQKitComponent);
      return this;
    }
  }
}

/*
 * Implements UIComponent by building a set of providers once, when the component is constructed.
 * Builder collects a UIModule and a parent IQKitComponent; build() checks that both are present,
 * and then the constructor runs initialize(), which fills every provider field. Objects the parent
 * already offers are fetched from it again on every request, through factories that reject null.
 * Objects UIModule makes (context, typeface cache, executor, tab preview cache, Picasso and URI
 * handler) are wrapped in ScopedProvider, so each is created once per component. Each public
 * getter calls get() on one matching provider, so nothing is built until it is first asked for.
 */
package org.tordevel.iqkit.ui.injection;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.otto.Bus;
import com.squareup.picasso.Cache;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.Picasso;

import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import dagger.internal.ScopedProvider;

import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

import org.tordevel.iqkit.IQKitComponent;
import org.tordevel.iqkit.IQKitConfiguration;
import org.tordevel.iqkit.api.TordevelService;
import org.tordevel.iqkit.api.LegacyTordevelService;
import org.tordevel.iqkit.api.NewsService;
import org.tordevel.iqkit.channels.ChannelService;
import org.tordevel.iqkit.channels.ChannelStoreSet;
import org.tordevel.iqkit.channels.ChannelUpdater;
import org.tordevel.iqkit.greendao.DaoSession;
import org.tordevel.iqkit.io.UriLoader;
import org.tordevel.iqkit.search.Analyzer;
import org.tordevel.iqkit.search.Normalizer;
import org.tordevel.iqkit.search.SearchService;
import org.tordevel.iqkit.ui.UriHandler;
import org.tordevel.iqkit.ui.tab.TabPreviewCache;
import org.tordevel.iqkit.ui.tab.TabPreviewRequestHandler;
import org.tordevel.iqkit.ui.tab.TabPreviewRequestHandler_Factory;
import org.tordevel.iqkit.ui.typeface.TypefaceCache;
import org.tordevel.iqkit.util.ForegroundTracker;

import retrofit.RestAdapter;

public final class DaggerUIComponent implements UIComponent {
  /**
   * Every field is assigned only in initialize(). Several UIModule providers are also passed into
   * later factories, so each must be assigned before any factory that takes it is created.
   */
  private Provider<Cache> getPicassoCacheProvider;
  private Provider<Downloader> getPicassoDownloaderProvider;
  private Provider<Context> provideContextProvider;
  private Provider<TypefaceCache> provideTypefaceCacheProvider;
  private Provider<ExecutorService> provideExecutorServiceProvider;
  private Provider<TabPreviewCache> provideTabPreviewCacheProvider;
  private Provider<Bus> getBusProvider;
  private Provider<ForegroundTracker> getForegroundTrackerProvider;
  private Provider<TabPreviewRequestHandler> tabPreviewRequestHandlerProvider;
  private Provider<Picasso> providePicassoProvider;
  private Provider<TordevelService> getTordevelServiceProvider;
  private Provider<Normalizer> getNormalizerProvider;
  private Provider<Analyzer> getAnalyzerProvider;
  private Provider<ChannelService> getChannelServiceProvider;
  private Provider<ChannelStoreSet> getChannelStoreSetProvider;
  private Provider<ChannelUpdater> getChannelUpdaterProvider;
  private Provider<DaoSession> getDaoSessionProvider;
  private Provider<Gson> getGsonProvider;
  private Provider<GsonBuilder> getGsonBuilderProvider;
  private Provider<IQKitConfiguration> getConfigurationProvider;
  private Provider<RestAdapter.Builder> getRestAdapterBuilderProvider;
  private Provider<LegacyTordevelService> getLegacyTordevelServiceProvider;
  private Provider<NewsService> getNewsServiceProvider;
  private Provider<UriHandler> provideUriHandlerProvider;
  private Provider<UriLoader> getUriLoaderProvider;
  private Provider<SearchService> getSearchServiceProvider;

  /**
   * Reached only through Builder.build(), which has already rejected a missing UIModule or a
   * missing parent component.
   */
  private DaggerUIComponent(Builder builder) {  
    assert builder != null;
    initialize(builder);
  }
  
  /**
   * Typical use is builder().uIModule(new UIModule(context)).iQKitComponent(parent).build();
   * leaving either setter out makes build() throw.
   */
  public static Builder builder() {  
    return new Builder();
  }

  /**
   * The order of the assignments below matters: a provider handed to a later factory must already
   * be set. Moving, for example, the Picasso line above the context line would pass a null
   * provider, which would fail the factory's asserts or throw on the first get().
   */
  private void initialize(final Builder builder) {
  
    // Each anonymous factory like this copies builder.iQKitComponent into its own field when
    // initialize() runs, so later use of the builder does not affect it. Each get() asks the
    // parent component again rather than caching the result, and a null answer becomes a
    // NullPointerException, so callers of this component never receive null.
    this.getPicassoCacheProvider = new Factory<Cache>() {
      private final IQKitComponent iQKitComponent = builder.iQKitComponent;
      
      @Override
      public Cache get() {
        Cache provided = iQKitComponent.getPicassoCache();
        if (provided == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };
    
    this.getPicassoDownloaderProvider = new Factory<Downloader>() {
      private final IQKitComponent iQKitComponent = builder.iQKitComponent;
      
      @Override
      public Downloader get() {
        Downloader provided = iQKitComponent.getPicassoDownloader();
        if (provided == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };
    
    // The context is scoped and set first because the typeface cache and tab preview cache
    // factories both take this provider.
    this.provideContextProvider = ScopedProvider.create(UIModule_ProvideContextFactory.create(builder.uIModule));
    
    // Because the context provider passed here is scoped, the TypefaceCache is built with the same
    // Context instance that every other UI object receives.
    this.provideTypefaceCacheProvider = ScopedProvider.create(UIModule_ProvideTypefaceCacheFactory.create(builder.uIModule, provideContextProvider));
    
    this.provideExecutorServiceProvider = ScopedProvider.create(UIModule_ProvideExecutorServiceFactory.create(builder.uIModule));
    
    // The tab preview cache takes the scoped executor, so all of its work shares the one pool of
    // 10 threads built by provideExecutorService().
    this.provideTabPreviewCacheProvider = ScopedProvider.create(UIModule_ProvideTabPreviewCacheFactory.create(builder.uIModule, provideContextProvider, provideExecutorServiceProvider));
    
    this.getBusProvider = new Factory<Bus>() {
      private final IQKitComponent iQKitComponent = builder.iQKitComponent;
      
      @Override
      public Bus get() {
        Bus provided = iQKitComponent.getBus();
        if (provided == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };
    
    this.getForegroundTrackerProvider = new Factory<ForegroundTracker>() {
      private final IQKitComponent iQKitComponent = builder.iQKitComponent;
      
      @Override
      public ForegroundTracker get() {
        ForegroundTracker provided = iQKitComponent.getForegroundTracker();
        if (provided == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };
    
    // The no-op members injector means no field injection happens after construction. The
    // handler's TabPreviewCache comes from the scoped provider above, so it is the same instance
    // getTabPreviewCache() returns. This provider is not wrapped in ScopedProvider here.
    this.tabPreviewRequestHandlerProvider = TabPreviewRequestHandler_Factory.create(MembersInjectors.<TabPreviewRequestHandler>noOp(), provideTabPreviewCacheProvider);
    
    // Picasso joins two objects from the parent component (downloader and memory cache) with the
    // UI context and the tab preview handler, so it must follow all four of those assignments.
    // Being scoped, the whole chain runs only on the first getUIPicasso() call.
    this.providePicassoProvider = ScopedProvider.create(UIModule_ProvidePicassoFactory.create(builder.uIModule, provideContextProvider, getPicassoDownloaderProvider, getPicassoCacheProvider, tabPreviewRequestHandlerProvider));
    
    this.getTordevelServiceProvider = new Factory<TordevelService>() {
      private final IQKitComponent iQKitComponent = builder.iQKitComponent;
      
      @Override
      public TordevelService get() {
        TordevelService provided = iQKitComponent.getTordevelService();
        if (provided == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };
    
    this.getNormalizerProvider = new Factory<Normalizer>() {
      private final IQKitComponent iQKitComponent = builder.iQKitComponent;
      
      @Override
      public Normalizer get() {
        Normalizer provided = iQKitComponent.getNormalizer();
        if (provided == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };
    
    this.getAnalyzerProvider = new Factory<Analyzer>() {
      private final IQKitComponent iQKitComponent = builder.iQKitComponent;
      
      @Override
      public Analyzer get() {
        Analyzer provided = iQKitComponent.getAnalyzer();
        if (provided == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };
    
    this.getChannelServiceProvider = new Factory<ChannelService>() {
      private final IQKitComponent iQKitComponent = builder.iQKitComponent;
      
      @Override
      public ChannelService get() {
        ChannelService provided = iQKitComponent.getChannelService();
        if (provided == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };
    
    this.getChannelStoreSetProvider = new Factory<ChannelStoreSet>() {
      private final IQKitComponent iQKitComponent = builder.iQKitComponent;
      
      @Override
      public ChannelStoreSet get() {
        ChannelStoreSet provided = iQKitComponent.getChannelStoreSet();
        if (provided == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };
    
    this.getChannelUpdaterProvider = new Factory<ChannelUpdater>() {
      private final IQKitComponent iQKitComponent = builder.iQKitComponent;
      
      @Override
      public ChannelUpdater get() {
        ChannelUpdater provided = iQKitComponent.getChannelUpdater();
        if (provided == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };
    
    this.getDaoSessionProvider = new Factory<DaoSession>() {
      private final IQKitComponent iQKitComponent = builder.iQKitComponent;
      
      @Override
      public DaoSession get() {
        DaoSession provided = iQKitComponent.getDaoSession();
        if (provided == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };
    
    this.getGsonProvider = new Factory<Gson>() {
      private final IQKitComponent iQKitComponent = builder.iQKitComponent;
      
      @Override
      public Gson get() {
        Gson provided = iQKitComponent.getGson();
        if (provided == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };
    
    this.getGsonBuilderProvider = new Factory<GsonBuilder>() {
      private final IQKitComponent iQKitComponent = builder.iQKitComponent;
      
      @Override
      public GsonBuilder get() {
        GsonBuilder provided = iQKitComponent.getGsonBuilder();
        if (provided == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };
    
    this.getConfigurationProvider = new Factory<IQKitConfiguration>() {
      private final IQKitComponent iQKitComponent = builder.iQKitComponent;
      
      @Override
      public IQKitConfiguration get() {
        IQKitConfiguration provided = iQKitComponent.getConfiguration();
        if (provided == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };
    
    this.getRestAdapterBuilderProvider = new Factory<RestAdapter.Builder>() {
      private final IQKitComponent iQKitComponent = builder.iQKitComponent;
      
      @Override
      public RestAdapter.Builder get() {
        RestAdapter.Builder provided = iQKitComponent.getRestAdapterBuilder();
        if (provided == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };
    
    this.getLegacyTordevelServiceProvider = new Factory<LegacyTordevelService>() {
      private final IQKitComponent iQKitComponent = builder.iQKitComponent;
      
      @Override
      public LegacyTordevelService get() {
        LegacyTordevelService provided = iQKitComponent.getLegacyTordevelService();
        if (provided == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };
    
    this.getNewsServiceProvider = new Factory<NewsService>() {
      private final IQKitComponent iQKitComponent = builder.iQKitComponent;
      
      @Override
      public NewsService get() {
        NewsService provided = iQKitComponent.getNewsService();
        if (provided == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };
    
    // The URI handler needs no dependencies; scoping gives one instance per component.
    this.provideUriHandlerProvider = ScopedProvider.create(UIModule_ProvideUriHandlerFactory.create(builder.uIModule));
    
    this.getUriLoaderProvider = new Factory<UriLoader>() {
      private final IQKitComponent iQKitComponent = builder.iQKitComponent;
      
      @Override
      public UriLoader get() {
        UriLoader provided = iQKitComponent.getUriLoader();
        if (provided == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };
    
    this.getSearchServiceProvider = new Factory<SearchService>() {
      private final IQKitComponent iQKitComponent = builder.iQKitComponent;
      
      @Override
      public SearchService get() {
        SearchService provided = iQKitComponent.getSearchService();
        if (provided == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };
  }



  /**
   * This getter and those down to getPicassoDownloader() simply forward to the parent component on
   * every call. Whether repeated calls return the same object depends entirely on the parent.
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
  public Analyzer getAnalyzer() {
    return getAnalyzerProvider.get();
  }

  @Override
  public ForegroundTracker getForegroundTracker() {
    return getForegroundTrackerProvider.get();
  }

  @Override
  public RestAdapter.Builder getRestAdapterBuilder() {
    return getRestAdapterBuilderProvider.get();
  }

  /**
   * Picasso from getUIPicasso() kept whatever this returned when Picasso was first built; a later
   * call here can only return a different object if the parent hands one out.
   */
  @Override
  public Cache getPicassoCache() {
    return getPicassoCacheProvider.get();
  }

  @Override
  public Downloader getPicassoDownloader() {
    return getPicassoDownloaderProvider.get();
  }

  /**
   * This and the three getters after it return this component's scoped instances: the first call
   * builds the object, and later calls return that same object.
   */
  @Override
  public TypefaceCache getTypefaceCache() {
    return provideTypefaceCacheProvider.get();
  }

  @Override
  public TabPreviewCache getTabPreviewCache() {
    return provideTabPreviewCacheProvider.get();
  }

  /**
   * The first call builds, in turn, the context, the parent's downloader and cache, and the
   * request handler. The handler in turn pulls the tab preview cache, and that pulls the executor.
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
   * Collects the two inputs the component needs. Each setter rejects null at once, and build()
   * rejects a value that was never set.
   */
  public static final class Builder {
    private UIModule uIModule;
    private IQKitComponent iQKitComponent;
    
    private Builder() {  }
    
    /**
     * For example, builder().uIModule(m).build() throws IllegalStateException with "iQKitComponent
     * must be set". The builder itself is passed to the constructor, and its fields are read
     * there.
     */
    public UIComponent build() {
      if (uIModule == null) {
        throw new IllegalStateException("uIModule must be set");
      }
      if (iQKitComponent == null) {
        throw new IllegalStateException("iQKitComponent must be set");
      }
      return new DaggerUIComponent(this);
    }
    
    /**
     * Calling this a second time replaces the earlier module; only the value held when build()
     * runs is used.
     */
    public Builder uIModule(UIModule uIModule) {
      if (uIModule == null) {
        throw new NullPointerException("uIModule");
      }
      this.uIModule = uIModule;
      return this;
    }
    
    public Builder iQKitComponent(IQKitComponent iQKitComponent) {
      if (iQKitComponent == null) {
        throw new NullPointerException("iQKitComponent");
      }
      this.iQKitComponent = iQKitComponent;
      return this;
    }
  }
}

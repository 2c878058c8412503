/*
 * Builds the object graph for one activity. The Builder collects an ActivityModule and a parent
 * UIComponent, and build() checks both before calling the private constructor. That constructor
 * runs initialize() once, which wires every provider and members injector in dependency order.
 * Objects owned by the parent are reached through small Factory wrappers that call the UIComponent
 * on every get() and reject null. Context, Activity and ImageChooser come from the module inside
 * ScopedProvider, so each component instance creates them once. Screens receive their fields
 * through the inject overloads, where subclass injectors run the matching base injector before
 * filling their own fields.
 */
package org.tordevel.iqkit.ui.app;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.otto.Bus;
import com.squareup.picasso.Cache;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import dagger.internal.ScopedProvider;

import javax.inject.Provider;

import org.tordevel.iqkit.IQKitConfiguration;
import org.tordevel.iqkit.api.TordevelService;
import org.tordevel.iqkit.api.LegacyTordevelService;
import org.tordevel.iqkit.api.LogService;
import org.tordevel.iqkit.api.LogService_Factory;
import org.tordevel.iqkit.api.LogoramaService;
import org.tordevel.iqkit.api.LogoramaService_Factory;
import org.tordevel.iqkit.api.NewsService;
import org.tordevel.iqkit.api.WalletService;
import org.tordevel.iqkit.api.WalletService_Factory;
import org.tordevel.iqkit.channels.ChannelService;
import org.tordevel.iqkit.channels.ChannelStoreSet;
import org.tordevel.iqkit.channels.ChannelUpdater;
import org.tordevel.iqkit.greendao.DaoSession;
import org.tordevel.iqkit.io.UriLoader;
import org.tordevel.iqkit.search.Analyzer;
import org.tordevel.iqkit.search.Normalizer;
import org.tordevel.iqkit.search.SearchService;
import org.tordevel.iqkit.ui.Errors;
import org.tordevel.iqkit.ui.Errors_Factory;
import org.tordevel.iqkit.ui.UriHandler;
import org.tordevel.iqkit.ui.camera.ImageChooser;
import org.tordevel.iqkit.ui.camera.ScannerActivity;
import org.tordevel.iqkit.ui.camera.ScannerActivity_MembersInjector;
import org.tordevel.iqkit.ui.camera.ScannerFailedActivity;
import org.tordevel.iqkit.ui.camera.ScannerFailedActivity_MembersInjector;
import org.tordevel.iqkit.ui.community.CommunityFragment;
import org.tordevel.iqkit.ui.community.CommunityFragment_MembersInjector;
import org.tordevel.iqkit.ui.coupons.CouponListFragment;
import org.tordevel.iqkit.ui.coupons.CouponListFragment_MembersInjector;
import org.tordevel.iqkit.ui.injection.ActivityModule;
import org.tordevel.iqkit.ui.injection.ActivityModule_ProvideActivityFactory;
import org.tordevel.iqkit.ui.injection.ActivityModule_ProvideContextFactory;
import org.tordevel.iqkit.ui.injection.ActivityModule_ProvideImageChooserFactory;
import org.tordevel.iqkit.ui.injection.UIComponent;
import org.tordevel.iqkit.ui.tab.TabPreviewCache;
import org.tordevel.iqkit.ui.typeface.TypefaceCache;
import org.tordevel.iqkit.ui.web.WebActivity;
import org.tordevel.iqkit.ui.web.WebActivity_MembersInjector;
import org.tordevel.iqkit.util.AppIdentity;
import org.tordevel.iqkit.util.AppIdentity_Factory;
import org.tordevel.iqkit.util.ForegroundTracker;

import retrofit.RestAdapter;

public final class DaggerActivityComponent implements ActivityComponent {
  /**
   * The providers from here through getBusProvider forward to the parent UIComponent; several of
   * them, such as Gson, Normalizer or the Picasso cache, are read only by the matching getter
   * further down and feed no injector in this class.
   */
  private Provider<TordevelService> getTordevelServiceProvider;
  private Provider<IQKitConfiguration> getConfigurationProvider;
  private Provider<LegacyTordevelService> getLegacyTordevelServiceProvider;
  private Provider<UriLoader> getUriLoaderProvider;
  private Provider<SearchService> getSearchServiceProvider;
  private Provider<NewsService> getNewsServiceProvider;
  private Provider<ChannelService> getChannelServiceProvider;
  private Provider<ChannelStoreSet> getChannelStoreSetProvider;
  private Provider<ChannelUpdater> getChannelUpdaterProvider;
  private Provider<DaoSession> getDaoSessionProvider;
  private Provider<Gson> getGsonProvider;
  private Provider<GsonBuilder> getGsonBuilderProvider;
  private Provider<Normalizer> getNormalizerProvider;
  private Provider<Analyzer> getAnalyzerProvider;
  private Provider<ForegroundTracker> getForegroundTrackerProvider;
  private Provider<RestAdapter.Builder> getRestAdapterBuilderProvider;
  private Provider<Cache> getPicassoCacheProvider;
  private Provider<Downloader> getPicassoDownloaderProvider;
  private Provider<TypefaceCache> getTypefaceCacheProvider;
  private Provider<TabPreviewCache> getTabPreviewCacheProvider;
  private Provider<Picasso> getUIPicassoProvider;
  private Provider<UriHandler> getUriHandlerProvider;
  private Provider<Bus> getBusProvider;
  /**
   * Providers from here on are built in this component from the ActivityModule or from factories,
   * rather than taken straight from the parent.
   */
  private Provider<Context> provideContextProvider;
  private Provider<Errors> errorsProvider;
  private Provider<Toasts> toastsProvider;
  private Provider<Activity> provideActivityProvider;
  private Provider<Alerts> alertsProvider;
  /**
   * Members injectors for the three base screen types; the scanner, community, coupon and web
   * injectors below are built on top of them.
   */
  private MembersInjector<BaseActivity> baseActivityMembersInjector;
  private MembersInjector<BaseFragment> baseFragmentMembersInjector;
  private MembersInjector<BaseDialogFragment> baseDialogFragmentMembersInjector;
  private Provider<LogoramaService> logoramaServiceProvider;
  private MembersInjector<ScannerFailedActivity> scannerFailedActivityMembersInjector;
  private Provider<ImageChooser> provideImageChooserProvider;
  private MembersInjector<ScannerActivity> scannerActivityMembersInjector;
  private Provider<LogService> logServiceProvider;
  private MembersInjector<CommunityFragment> communityFragmentMembersInjector;
  private Provider<AppIdentity> appIdentityProvider;
  private Provider<WalletService> walletServiceProvider;
  private MembersInjector<CouponListFragment> couponListFragmentMembersInjector;
  private MembersInjector<WebActivity> webActivityMembersInjector;

  /**
   * Reached only through Builder.build(), which has already rejected a missing module or parent,
   * so the assert is a second check that runs only when assertions are enabled.
   */
  private DaggerActivityComponent(Builder builder) {  
    assert builder != null;
    initialize(builder);
  }

  /**
   * Entry point: callers set both the activity module and the parent component on the returned
   * Builder, then call build().
   */
  public static Builder builder() {  
    return new Builder();
  }

  /**
   * Fields are assigned strictly in dependency order, because each create(...) call reads the
   * provider field as it stands at that moment; moving a line above the assignment of a provider
   * it uses would pass null into the factory.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {  
    // Each wrapper copies builder.uIComponent into its own final field when it is created, so the
    // Builder is not needed once initialize returns. No caching happens here, and whether repeated
    // get() calls return the same object is up to the parent's method.
    this.getTordevelServiceProvider = new Factory<TordevelService>() {
      private final UIComponent uIComponent = builder.uIComponent;

      @Override
      public TordevelService get() {  
        TordevelService provided = uIComponent.getTordevelService();
        // A null from the parent fails here with a NullPointerException when the value is
        // requested, instead of letting a null reach an injected field or a caller of
        // getTordevelService().
        if (provided == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };

    this.getConfigurationProvider = new Factory<IQKitConfiguration>() {
      private final UIComponent uIComponent = builder.uIComponent;

      @Override
      public IQKitConfiguration get() {  
        IQKitConfiguration provided = uIComponent.getConfiguration();
        if (provided == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };

    this.getLegacyTordevelServiceProvider = new Factory<LegacyTordevelService>() {
      private final UIComponent uIComponent = builder.uIComponent;

      @Override
      public LegacyTordevelService get() {  
        LegacyTordevelService provided = uIComponent.getLegacyTordevelService();
        if (provided == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };

    this.getUriLoaderProvider = new Factory<UriLoader>() {
      private final UIComponent uIComponent = builder.uIComponent;

      @Override
      public UriLoader get() {  
        UriLoader provided = uIComponent.getUriLoader();
        if (provided == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };

    this.getSearchServiceProvider = new Factory<SearchService>() {
      private final UIComponent uIComponent = builder.uIComponent;

      @Override
      public SearchService get() {  
        SearchService provided = uIComponent.getSearchService();
        if (provided == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };

    this.getNewsServiceProvider = new Factory<NewsService>() {
      private final UIComponent uIComponent = builder.uIComponent;

      @Override
      public NewsService get() {  
        NewsService provided = uIComponent.getNewsService();
        if (provided == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };

    this.getChannelServiceProvider = new Factory<ChannelService>() {
      private final UIComponent uIComponent = builder.uIComponent;

      @Override
      public ChannelService get() {  
        ChannelService provided = uIComponent.getChannelService();
        if (provided == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };

    // ChannelStoreSet feeds the BaseFragment injector, so every fragment injected through this
    // component gets whatever the parent returns at injection time.
    this.getChannelStoreSetProvider = new Factory<ChannelStoreSet>() {
      private final UIComponent uIComponent = builder.uIComponent;

      @Override
      public ChannelStoreSet get() {  
        ChannelStoreSet provided = uIComponent.getChannelStoreSet();
        if (provided == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };

    this.getChannelUpdaterProvider = new Factory<ChannelUpdater>() {
      private final UIComponent uIComponent = builder.uIComponent;

      @Override
      public ChannelUpdater get() {  
        ChannelUpdater provided = uIComponent.getChannelUpdater();
        if (provided == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };

    // DaoSession is handed only to the CommunityFragment injector and to getDaoSession(); every
    // request goes back to the parent.
    this.getDaoSessionProvider = new Factory<DaoSession>() {
      private final UIComponent uIComponent = builder.uIComponent;

      @Override
      public DaoSession get() {  
        DaoSession provided = uIComponent.getDaoSession();
        if (provided == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };

    this.getGsonProvider = new Factory<Gson>() {
      private final UIComponent uIComponent = builder.uIComponent;

      @Override
      public Gson get() {  
        Gson provided = uIComponent.getGson();
        if (provided == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };

    this.getGsonBuilderProvider = new Factory<GsonBuilder>() {
      private final UIComponent uIComponent = builder.uIComponent;

      @Override
      public GsonBuilder get() {  
        GsonBuilder provided = uIComponent.getGsonBuilder();
        if (provided == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };

    this.getNormalizerProvider = new Factory<Normalizer>() {
      private final UIComponent uIComponent = builder.uIComponent;

      @Override
      public Normalizer get() {  
        Normalizer provided = uIComponent.getNormalizer();
        if (provided == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };

    this.getAnalyzerProvider = new Factory<Analyzer>() {
      private final UIComponent uIComponent = builder.uIComponent;

      @Override
      public Analyzer get() {  
        Analyzer provided = uIComponent.getAnalyzer();
        if (provided == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };

    // ForegroundTracker is injected only into BaseActivity and its subclasses, not into fragments
    // or dialog fragments.
    this.getForegroundTrackerProvider = new Factory<ForegroundTracker>() {
      private final UIComponent uIComponent = builder.uIComponent;

      @Override
      public ForegroundTracker get() {  
        ForegroundTracker provided = uIComponent.getForegroundTracker();
        if (provided == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };

    this.getRestAdapterBuilderProvider = new Factory<RestAdapter.Builder>() {
      private final UIComponent uIComponent = builder.uIComponent;

      @Override
      public RestAdapter.Builder get() {  
        RestAdapter.Builder provided = uIComponent.getRestAdapterBuilder();
        if (provided == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };

    this.getPicassoCacheProvider = new Factory<Cache>() {
      private final UIComponent uIComponent = builder.uIComponent;

      @Override
      public Cache get() {  
        Cache provided = uIComponent.getPicassoCache();
        if (provided == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };

    this.getPicassoDownloaderProvider = new Factory<Downloader>() {
      private final UIComponent uIComponent = builder.uIComponent;

      @Override
      public Downloader get() {  
        Downloader provided = uIComponent.getPicassoDownloader();
        if (provided == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };

    this.getTypefaceCacheProvider = new Factory<TypefaceCache>() {
      private final UIComponent uIComponent = builder.uIComponent;

      @Override
      public TypefaceCache get() {  
        TypefaceCache provided = uIComponent.getTypefaceCache();
        if (provided == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };

    this.getTabPreviewCacheProvider = new Factory<TabPreviewCache>() {
      private final UIComponent uIComponent = builder.uIComponent;

      @Override
      public TabPreviewCache get() {  
        TabPreviewCache provided = uIComponent.getTabPreviewCache();
        if (provided == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };

    this.getUIPicassoProvider = new Factory<Picasso>() {
      private final UIComponent uIComponent = builder.uIComponent;

      @Override
      public Picasso get() {  
        Picasso provided = uIComponent.getUIPicasso();
        if (provided == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };

    // UriHandler is used twice in the wiring: by the BaseFragment injector and by the WebActivity
    // injector, besides getUriHandler().
    this.getUriHandlerProvider = new Factory<UriHandler>() {
      private final UIComponent uIComponent = builder.uIComponent;

      @Override
      public UriHandler get() {  
        UriHandler provided = uIComponent.getUriHandler();
        if (provided == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };

    // Bus is the one parent object passed to all three base injectors, so activities, fragments
    // and dialog fragments all receive the parent's Bus.
    this.getBusProvider = new Factory<Bus>() {
      private final UIComponent uIComponent = builder.uIComponent;

      @Override
      public Bus get() {  
        Bus provided = uIComponent.getBus();
        if (provided == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };

    // ScopedProvider caches the first value the module factory returns, so every consumer built
    // from this provider (Errors, Toasts, AppIdentity, ImageChooser) sees the same Context for the
    // life of this component.
    this.provideContextProvider = ScopedProvider.create(ActivityModule_ProvideContextFactory.create(builder.activityModule));

    // Errors depends only on the scoped Context, so it must be created after
    // provideContextProvider is assigned; it is not wrapped in ScopedProvider here.
    this.errorsProvider = Errors_Factory.create(provideContextProvider);

    // Toasts takes both the Context and the Errors provider built just above; both must already be
    // assigned when this line runs.
    this.toastsProvider = Toasts_Factory.create(provideContextProvider, errorsProvider);

    // The Activity is scoped separately from the Context, because Alerts below asks for the
    // Activity itself and not a plain Context.
    this.provideActivityProvider = ScopedProvider.create(ActivityModule_ProvideActivityFactory.create(builder.activityModule));

    // Alerts combines the scoped Activity with Errors and is passed to all three base injectors
    // together with Toasts.
    this.alertsProvider = Alerts_Factory.create(provideActivityProvider, errorsProvider);

    // MembersInjectors.noOp() stands in for the supertype injector, so nothing runs before
    // BaseActivity's own fields are filled from Bus, ForegroundTracker, Toasts and Alerts.
    this.baseActivityMembersInjector =
        BaseActivity_MembersInjector.create(
            MembersInjectors.noOp(), getBusProvider, getForegroundTrackerProvider, toastsProvider, alertsProvider);     

    // Fragments get Bus, Toasts and Alerts like activities, and in addition ChannelStoreSet and
    // UriHandler, but not ForegroundTracker.
    this.baseFragmentMembersInjector =
        BaseFragment_MembersInjector.create(
            MembersInjectors.noOp(), getBusProvider, toastsProvider, alertsProvider, getChannelStoreSetProvider, getUriHandlerProvider);     

    // Dialog fragments receive only the three shared objects: Bus, Toasts and Alerts.
    this.baseDialogFragmentMembersInjector =
        BaseDialogFragment_MembersInjector.create(
            MembersInjectors.noOp(), getBusProvider, toastsProvider, alertsProvider);     

    // LogoramaService is assembled here from two parent objects, the TordevelService and the
    // UriLoader, and is used only by the ScannerFailedActivity injector.
    this.logoramaServiceProvider = LogoramaService_Factory.create(getTordevelServiceProvider, getUriLoaderProvider);

    // The base activity injector is passed first, so injecting a ScannerFailedActivity fills the
    // BaseActivity fields and then the LogoramaService field; this line must follow the assignment
    // of baseActivityMembersInjector.
    this.scannerFailedActivityMembersInjector =
        ScannerFailedActivity_MembersInjector.create(baseActivityMembersInjector, logoramaServiceProvider);     

    // ImageChooser is built by the module from the scoped Context and is scoped itself, so one
    // ScannerActivity injection and any later ones on this component share a single chooser.
    this.provideImageChooserProvider = ScopedProvider.create(ActivityModule_ProvideImageChooserFactory.create(builder.activityModule, provideContextProvider));

    // ScannerActivity gets the BaseActivity fields first, then the ImageChooser and the parent's
    // SearchService.
    this.scannerActivityMembersInjector =
        ScannerActivity_MembersInjector.create(baseActivityMembersInjector, provideImageChooserProvider, getSearchServiceProvider);     

    // LogService needs only the parent's TordevelService and is consumed solely by the
    // CommunityFragment injector.
    this.logServiceProvider = LogService_Factory.create(getTordevelServiceProvider);

    // CommunityFragment extends the BaseFragment wiring with DaoSession, SearchService and
    // LogService; the base injector runs first.
    this.communityFragmentMembersInjector =
        CommunityFragment_MembersInjector.create(baseFragmentMembersInjector, getDaoSessionProvider, getSearchServiceProvider, logServiceProvider);     

    // AppIdentity reads the scoped Context and exists here only to feed WalletService.
    this.appIdentityProvider = AppIdentity_Factory.create(provideContextProvider);

    // WalletService is built from the legacy service rather than the current TordevelService, plus
    // AppIdentity.
    this.walletServiceProvider = WalletService_Factory.create(getLegacyTordevelServiceProvider, appIdentityProvider);

    // CouponListFragment adds only WalletService on top of the BaseFragment fields.
    this.couponListFragmentMembersInjector =
        CouponListFragment_MembersInjector.create(baseFragmentMembersInjector, walletServiceProvider);     

    // WebActivity adds only UriHandler on top of the BaseActivity fields; it uses the same
    // UriHandler provider as the fragment injector.
    this.webActivityMembersInjector =
        WebActivity_MembersInjector.create(baseActivityMembersInjector, getUriHandlerProvider);     
  }

  /**
   * Each getter below just calls get() on its provider; for the parent-backed ones this means a
   * fresh call to the UIComponent and a NullPointerException if it returns null.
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

  @Override
  public Cache getPicassoCache() {  
    return getPicassoCacheProvider.get();
  }

  @Override
  public Downloader getPicassoDownloader() {  
    return getPicassoDownloaderProvider.get();
  }

  @Override
  public TypefaceCache getTypefaceCache() {  
    return getTypefaceCacheProvider.get();
  }

  @Override
  public TabPreviewCache getTabPreviewCache() {  
    return getTabPreviewCacheProvider.get();
  }

  @Override
  public Picasso getUIPicasso() {  
    return getUIPicassoProvider.get();
  }

  @Override
  public UriHandler getUriHandler() {  
    return getUriHandlerProvider.get();
  }

  @Override
  public Bus getBus() {  
    return getBusProvider.get();
  }

  /**
   * Java picks among the inject overloads by the argument's static type, so a subclass instance
   * passed through a BaseActivity reference gets only the base fields, not its own.
   */
  @Override
  public void inject(BaseActivity activity) {  
    baseActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(BaseFragment fragment) {  
    baseFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(BaseDialogFragment dialogFragment) {  
    baseDialogFragmentMembersInjector.injectMembers(dialogFragment);
  }

  /**
   * Runs the chained injector, which fills BaseActivity's fields before LogoramaService.
   */
  @Override
  public void inject(ScannerFailedActivity activity) {  
    scannerFailedActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(ScannerActivity activity) {  
    scannerActivityMembersInjector.injectMembers(activity);
  }

  /**
   * Runs the base fragment injection first, then DaoSession, SearchService and LogService.
   */
  @Override
  public void inject(CommunityFragment fragment) {  
    communityFragmentMembersInjector.injectMembers(fragment);
  }

  /**
   * Fills the base fragment fields first, then WalletService; each request builds WalletService
   * through its factory chain.
   */
  @Override
  public void inject(CouponListFragment fragment) {  
    couponListFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(WebActivity activity) {  
    webActivityMembersInjector.injectMembers(activity);
  }

  /**
   * Holds the two inputs until build(); both are required and neither has a default.
   */
  public static final class Builder {
    private ActivityModule activityModule;
    private UIComponent uIComponent;
  
    private Builder() {  
    }
  
    /**
     * Missing inputs fail here with IllegalStateException. Each call creates a separate component
     * with its own scoped Context, Activity and ImageChooser, even when the same Builder is
     * reused.
     */
    public ActivityComponent build() {  
      if (activityModule == null) {
        throw new IllegalStateException("activityModule must be set");
      }
      if (uIComponent == null) {
        throw new IllegalStateException("uIComponent must be set");
      }
      return new DaggerActivityComponent(this);
    }
  
    /**
     * Rejects null at once with a NullPointerException; calling it again replaces the module set
     * earlier.
     */
    public Builder activityModule(ActivityModule activityModule) {  
      if (activityModule == null) {
        throw new NullPointerException("activityModule");
      }
      this.activityModule = activityModule;
      return this;
    }
  
    /**
     * Same rule as activityModule: null throws at once, and a second call overwrites the first
     * parent.
     */
    public Builder uIComponent(UIComponent uIComponent) {  
      if (uIComponent == null) {
        throw new NullPointerException("uIComponent");
      }
      this.uIComponent = uIComponent;
      return this;
    }
  }
}

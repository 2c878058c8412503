/*
 * Wires up the objects for one Android activity on top of a parent UIComponent, using the Dagger
 * runtime classes. A Builder collects an ActivityModule and the parent component. build() checks
 * that both are present, and the constructor then runs initialize exactly once. initialize fills
 * every provider and injector field in three stages: adapters that forward to the parent's
 * getters, activity-level providers built from the module, and members injectors composed from
 * both. After that, the getters only forward to these providers, and each inject overload hands an
 * existing object to its matching injector. The three DoubleCheck providers hold one Context, one
 * Activity and one ImageChooser per component instance.
 */
package org.tordevel.iqkit.ui.app;

import com.facebook.CallbackManager;
import android.app.Activity;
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
import dagger.internal.Preconditions;

import java.net.CookieStore;

import javax.inject.Provider;

import org.tordevel.iqkit.IQKitConfiguration;
import org.tordevel.iqkit.analytics.AnalyticsProxy;
import org.tordevel.iqkit.analytics.AnalyticsProxy_Factory;
import org.tordevel.iqkit.api.AccountService;
import org.tordevel.iqkit.api.AccountService_Factory;
import org.tordevel.iqkit.api.TordevelService;
import org.tordevel.iqkit.api.LegacyTordevelService;
import org.tordevel.iqkit.api.LogService_Factory;
import org.tordevel.iqkit.api.NewsService;
import org.tordevel.iqkit.api.WalletService;
import org.tordevel.iqkit.channels.ChannelService;
import org.tordevel.iqkit.channels.ChannelStoreSet;
import org.tordevel.iqkit.channels.ChannelUpdater;
import org.tordevel.iqkit.greendao.DaoSession;
import org.tordevel.iqkit.io.UriLoader;
import org.tordevel.iqkit.search.Normalizer;
import org.tordevel.iqkit.search.SearchService;
import org.tordevel.iqkit.ui.Errors;
import org.tordevel.iqkit.ui.Errors_Factory;
import org.tordevel.iqkit.ui.camera.CameraActivity;
import org.tordevel.iqkit.ui.camera.CameraActivity_MembersInjector;
import org.tordevel.iqkit.ui.camera.CameraView;
import org.tordevel.iqkit.ui.camera.CameraView_MembersInjector;
import org.tordevel.iqkit.ui.camera.IqKitScannerActivity;
import org.tordevel.iqkit.ui.camera.IqKitScannerActivity_MembersInjector;
import org.tordevel.iqkit.ui.camera.ImageChooser;
import org.tordevel.iqkit.ui.camera.ScannerActivity;
import org.tordevel.iqkit.ui.camera.ScannerActivity_MembersInjector;
import org.tordevel.iqkit.ui.camera.ScannerFailedActivity;
import org.tordevel.iqkit.ui.camera.ScannerFailedActivity_MembersInjector;
import org.tordevel.iqkit.ui.coupons.CouponListFragment;
import org.tordevel.iqkit.ui.coupons.CouponListFragment_MembersInjector;
import org.tordevel.iqkit.ui.injection.ActivityModule;
import org.tordevel.iqkit.ui.injection.ActivityModule_ProvideActivityFactory;
import org.tordevel.iqkit.ui.community.CommunityFragment;
import org.tordevel.iqkit.ui.community.CommunityFragment_MembersInjector;
import org.tordevel.iqkit.ui.injection.ActivityModule_ProvideContextFactory;
import org.tordevel.iqkit.ui.injection.ActivityModule_ProvideImageChooserFactory;
import org.tordevel.iqkit.ui.injection.UIComponent;
import org.tordevel.iqkit.ui.tab.TabPreviewCache;
import org.tordevel.iqkit.ui.typeface.TypefaceCache;
import org.tordevel.iqkit.ui.uri.UriHandler;
import org.tordevel.iqkit.ui.web.WebActivity;
import org.tordevel.iqkit.ui.web.WebActivity_MembersInjector;
import org.tordevel.iqkit.util.ForegroundTracker;

import retrofit.RestAdapter;

/**
 * Activity-level object graph. It re-exports the objects held by a parent UIComponent and adds the
 * ones that need the current Activity (Context, Activity, Toasts, Alerts, AccountService), then
 * injects them into the activity, fragment and view classes listed in ActivityComponent.
 */
public final class DaggerActivityComponent implements ActivityComponent {
  /**
   * Every field is assigned once, in initialize, and only read after that. Until initialize
   * returns, each one is null, so no getter or inject method may run before construction finishes.
   */
  private Provider<TordevelService> getTordevelServiceProvider;
  private Provider<IQKitConfiguration> getConfigurationProvider;
  private Provider<LegacyTordevelService> getLegacyTordevelServiceProvider;
  private Provider<UriLoader> getUriLoaderProvider;
  private Provider<SearchService> getSearchServiceProvider;
  private Provider<DaoSession> getDaoSessionProvider;
  private Provider<Gson> getGsonProvider;
  private Provider<GsonBuilder> getGsonBuilderProvider;
  private Provider<Normalizer> getNormalizerProvider;
  private Provider<ForegroundTracker> getForegroundTrackerProvider;
  private Provider<RestAdapter.Builder> getRestAdapterBuilderProvider;
  private Provider<CookieStore> getCookieStoreProvider;
  private Provider<Cache> getPicassoCacheProvider;
  private Provider<Downloader> getPicassoDownloaderProvider;
  private Provider<Picasso> getUIPicassoProvider;
  private Provider<UriHandler> getUriHandlerProvider;
  private Provider<WalletService> getWalletServiceProvider;
  private Provider<CallbackManager> getFacebookCallbackManagerProvider;
  private Provider<Bus> getBusProvider;
  private Provider<NewsService> getNewsServiceProvider;
  private Provider<ChannelService> getChannelServiceProvider;
  private Provider<ChannelStoreSet> getChannelStoreSetProvider;
  private Provider<ChannelUpdater> getChannelUpdaterProvider;
  private Provider<TypefaceCache> getTypefaceCacheProvider;
  private Provider<TabPreviewCache> getTabPreviewCacheProvider;
  /**
   * Unlike the Provider fields, these injectors do not produce objects. They write dependencies
   * into an instance the caller already holds, through the inject overloads further down.
   */
  private MembersInjector<CameraView> cameraViewMembersInjector;
  /**
   * This field and provideActivityProvider both come from the same ActivityModule. They are the
   * only sources of Android context in this component, and everything below that needs a Context
   * or an Activity reaches it through them.
   */
  private Provider<Context> provideContextProvider;
  private Provider<AccountService> accountServiceProvider;
  private Provider<Errors> errorsProvider;
  private Provider<Toasts> toastsProvider;
  private Provider<Activity> provideActivityProvider;
  private Provider<Alerts> alertsProvider;
  private Provider<AnalyticsProxy> analyticsProxyProvider;
  private MembersInjector<BaseActivity> baseActivityMembersInjector;
  private MembersInjector<BaseFragment> baseFragmentMembersInjector;
  private MembersInjector<BaseDialogFragment> baseDialogFragmentMembersInjector;
  private MembersInjector<ScannerFailedActivity> scannerFailedActivityMembersInjector;
  private MembersInjector<IqKitScannerActivity> iqKitScannerActivityMembersInjector;
  private MembersInjector<WebActivity> webActivityMembersInjector;
  private MembersInjector<SearchResultFragment> searchResultFragmentMembersInjector;
  private Provider<ImageChooser> provideImageChooserProvider;
  private MembersInjector<ScannerActivity> scannerActivityMembersInjector;
  private MembersInjector<CameraActivity> cameraActivityMembersInjector;
  private MembersInjector<CouponListFragment> couponListFragmentMembersInjector;
  private MembersInjector<CommunityFragment> communityFragmentMembersInjector;

  /**
   * The assert only runs when assertions are enabled. The real guarantee is build(), which is the
   * only caller and refuses to run without both the module and the parent component.
   */
  private DaggerActivityComponent(Builder builder) {  
    assert builder != null;
    initialize(builder);
  }

  /**
   * The Builder returned here starts empty, and build() throws until both activityModule and
   * uIComponent have been set on it.
   */
  public static Builder builder() {  
    return new Builder();
  }

  /**
   * Order matters. Each create() call below captures the provider objects it is handed, at the
   * moment of the call. If a line moves above the assignment of a provider it uses, that
   * dependency is captured as null and fails later, on first get() or injectMembers().
   */
  private void initialize(final Builder builder) {  
    // Each of these adapters turns one parent-component getter into a Provider, so parent objects
    // can be passed to the factories and injectors below.
    this.getTordevelServiceProvider = new Factory<TordevelService>() {
      // Copied from the builder when the adapter is created. Reusing or changing the builder
      // afterwards does not affect a component already built.
      private final UIComponent uIComponent = builder.uIComponent;
      @Override
      public TordevelService get() {    
        // No caching here: every get() calls the parent again, so whether callers share one
        // instance is up to UIComponent. A null from the parent becomes a NullPointerException
        // carrying this message, not a null handed to the caller.
        return Preconditions.checkNotNull(uIComponent.getTordevelService(), "Cannot return null from a non-@Nullable component method");
      }
    };
    // Follows the same pattern as the TordevelService adapter above: a field copy of the parent,
    // with a null check on every call. The same holds for each adapter down to TabPreviewCache.
    this.getConfigurationProvider = new Factory<IQKitConfiguration>() {
      private final UIComponent uIComponent = builder.uIComponent;
      @Override
      public IQKitConfiguration get() {    
        return Preconditions.checkNotNull(uIComponent.getConfiguration(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.getLegacyTordevelServiceProvider = new Factory<LegacyTordevelService>() {
      private final UIComponent uIComponent = builder.uIComponent;
      @Override
      public LegacyTordevelService get() {    
        return Preconditions.checkNotNull(uIComponent.getLegacyTordevelService(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.getUriLoaderProvider = new Factory<UriLoader>() {
      private final UIComponent uIComponent = builder.uIComponent;
      @Override
      public UriLoader get() {    
        return Preconditions.checkNotNull(uIComponent.getUriLoader(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.getSearchServiceProvider = new Factory<SearchService>() {
      private final UIComponent uIComponent = builder.uIComponent;
      @Override
      public SearchService get() {    
        return Preconditions.checkNotNull(uIComponent.getSearchService(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.getDaoSessionProvider = new Factory<DaoSession>() {
      private final UIComponent uIComponent = builder.uIComponent;
      @Override
      public DaoSession get() {    
        return Preconditions.checkNotNull(uIComponent.getDaoSession(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.getGsonProvider = new Factory<Gson>() {
      private final UIComponent uIComponent = builder.uIComponent;
      @Override
      public Gson get() {    
        return Preconditions.checkNotNull(uIComponent.getGson(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.getGsonBuilderProvider = new Factory<GsonBuilder>() {
      private final UIComponent uIComponent = builder.uIComponent;
      @Override
      public GsonBuilder get() {    
        return Preconditions.checkNotNull(uIComponent.getGsonBuilder(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.getNormalizerProvider = new Factory<Normalizer>() {
      private final UIComponent uIComponent = builder.uIComponent;
      @Override
      public Normalizer get() {    
        return Preconditions.checkNotNull(uIComponent.getNormalizer(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.getForegroundTrackerProvider = new Factory<ForegroundTracker>() {
      private final UIComponent uIComponent = builder.uIComponent;
      @Override
      public ForegroundTracker get() {    
        return Preconditions.checkNotNull(uIComponent.getForegroundTracker(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.getRestAdapterBuilderProvider = new Factory<RestAdapter.Builder>() {
      private final UIComponent uIComponent = builder.uIComponent;
      @Override
      public RestAdapter.Builder get() {    
        return Preconditions.checkNotNull(uIComponent.getRestAdapterBuilder(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.getCookieStoreProvider = new Factory<CookieStore>() {
      private final UIComponent uIComponent = builder.uIComponent;
      @Override
      public CookieStore get() {    
        return Preconditions.checkNotNull(uIComponent.getCookieStore(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.getPicassoCacheProvider = new Factory<Cache>() {
      private final UIComponent uIComponent = builder.uIComponent;
      @Override
      public Cache get() {    
        return Preconditions.checkNotNull(uIComponent.getPicassoCache(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.getPicassoDownloaderProvider = new Factory<Downloader>() {
      private final UIComponent uIComponent = builder.uIComponent;
      @Override
      public Downloader get() {    
        return Preconditions.checkNotNull(uIComponent.getPicassoDownloader(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.getUIPicassoProvider = new Factory<Picasso>() {
      private final UIComponent uIComponent = builder.uIComponent;
      @Override
      public Picasso get() {    
        return Preconditions.checkNotNull(uIComponent.getUIPicasso(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.getUriHandlerProvider = new Factory<UriHandler>() {
      private final UIComponent uIComponent = builder.uIComponent;
      @Override
      public UriHandler get() {    
        return Preconditions.checkNotNull(uIComponent.getUriHandler(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.getWalletServiceProvider = new Factory<WalletService>() {
      private final UIComponent uIComponent = builder.uIComponent;
      @Override
      public WalletService get() {    
        return Preconditions.checkNotNull(uIComponent.getWalletService(), "Cannot return null from a non-@Nullable component method");
      }
    };
    // Forwards the parent's CallbackManager just like the other adapters. This component only
    // re-exports it through getFacebookCallbackManager and passes it to none of the injectors
    // built below.
    this.getFacebookCallbackManagerProvider = new Factory<CallbackManager>() {
      private final UIComponent uIComponent = builder.uIComponent;
      @Override
      public CallbackManager get() {
        return Preconditions.checkNotNull(uIComponent.getFacebookCallbackManager(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.getBusProvider = new Factory<Bus>() {
      private final UIComponent uIComponent = builder.uIComponent;
      @Override
      public Bus get() {    
        return Preconditions.checkNotNull(uIComponent.getBus(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.getNewsServiceProvider = new Factory<NewsService>() {
      private final UIComponent uIComponent = builder.uIComponent;
      @Override
      public NewsService get() {
        return Preconditions.checkNotNull(uIComponent.getNewsService(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.getChannelServiceProvider = new Factory<ChannelService>() {
      private final UIComponent uIComponent = builder.uIComponent;
      @Override
      public ChannelService get() {
        return Preconditions.checkNotNull(uIComponent.getChannelService(), "Cannot return null from a non-@Nullable component method");
      }
    };
    // The adapters read only builder.uIComponent and never each other's fields. Their relative
    // order, for example ChannelUpdater before ChannelStoreSet here, can therefore change without
    // effect. The ordering rule in the note on initialize only bites from the create() calls
    // onward.
    this.getChannelUpdaterProvider = new Factory<ChannelUpdater>() {
      private final UIComponent uIComponent = builder.uIComponent;
      @Override
      public ChannelUpdater get() {
        return Preconditions.checkNotNull(uIComponent.getChannelUpdater(), "Cannot return null from a non-@Nullable component method");
      }
    };
    // The field is declared before getChannelUpdaterProvider but assigned after it. As the
    // previous comment explains, that makes no difference for adapters.
    this.getChannelStoreSetProvider = new Factory<ChannelStoreSet>() {
      private final UIComponent uIComponent = builder.uIComponent;
      @Override
      public ChannelStoreSet get() {
        return Preconditions.checkNotNull(uIComponent.getChannelStoreSet(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.getTypefaceCacheProvider = new Factory<TypefaceCache>() {
      private final UIComponent uIComponent = builder.uIComponent;
      @Override
      public TypefaceCache get() {
        return Preconditions.checkNotNull(uIComponent.getTypefaceCache(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.getTabPreviewCacheProvider = new Factory<TabPreviewCache>() {
      private final UIComponent uIComponent = builder.uIComponent;
      @Override
      public TabPreviewCache get() {
        return Preconditions.checkNotNull(uIComponent.getTabPreviewCache(), "Cannot return null from a non-@Nullable component method");
      }
    };
    // CameraView receives only the Bus, unlike the activity and fragment base classes.
    this.cameraViewMembersInjector = CameraView_MembersInjector.create(getBusProvider);
    // DoubleCheck makes this provider call the module once and return that same Context on every
    // later get() of this component.
    this.provideContextProvider = DoubleCheck.provider(ActivityModule_ProvideContextFactory.create(builder.activityModule));
    // Mixes parent objects with this activity's Context. The result belongs to one activity and is
    // not shared with other ActivityComponent instances.
    this.accountServiceProvider = AccountService_Factory.create(getTordevelServiceProvider, getDaoSessionProvider, provideContextProvider, getCookieStoreProvider, getBusProvider);
    // Errors is not wrapped in DoubleCheck. Whether Toasts and Alerts end up sharing one Errors
    // object is therefore decided by Errors_Factory, not by this component.
    this.errorsProvider = Errors_Factory.create(provideContextProvider);
    this.toastsProvider = Toasts_Factory.create(provideContextProvider, errorsProvider);
    // Wrapped like the Context provider above, so every consumer in this component sees the same
    // Activity.
    this.provideActivityProvider = DoubleCheck.provider(ActivityModule_ProvideActivityFactory.create(builder.activityModule));
    // Alerts gets the Activity itself, while Toasts needs only a Context.
    this.alertsProvider = Alerts_Factory.create(provideActivityProvider, errorsProvider);
    // AnalyticsProxy depends only on the parent's Bus. It does not depend on this activity,
    // although a new provider for it is created for each component.
    this.analyticsProxyProvider = AnalyticsProxy_Factory.create(getBusProvider);
    // BaseActivity, ScannerFailedActivity, IqKitScannerActivity and WebActivity all take the same
    // first five providers. The scanner adds search and errors, and WebActivity adds the URI
    // handler.
    this.baseActivityMembersInjector = BaseActivity_MembersInjector.create(getBusProvider, getForegroundTrackerProvider, toastsProvider, alertsProvider, analyticsProxyProvider);
    // Fragments take no ForegroundTracker. Only SearchResultFragment also receives AccountService
    // and Gson.
    this.baseFragmentMembersInjector = BaseFragment_MembersInjector.create(getBusProvider, toastsProvider, alertsProvider, analyticsProxyProvider, getUriHandlerProvider);
    // Dialog fragments receive only the Bus, Toasts and Alerts. They get no analytics proxy and no
    // URI handler, unlike BaseFragment.
    this.baseDialogFragmentMembersInjector = BaseDialogFragment_MembersInjector.create(getBusProvider, toastsProvider, alertsProvider);
    // This is a separate injector, not a reuse of baseActivityMembersInjector. The arguments must
    // stay in the same order as the parameters of each create method, because several of them
    // share the Provider type and a swap may still compile.
    this.scannerFailedActivityMembersInjector = ScannerFailedActivity_MembersInjector.create(getBusProvider, getForegroundTrackerProvider, toastsProvider, alertsProvider, analyticsProxyProvider);
    this.iqKitScannerActivityMembersInjector = IqKitScannerActivity_MembersInjector.create(getBusProvider, getForegroundTrackerProvider, toastsProvider, alertsProvider, analyticsProxyProvider, getSearchServiceProvider, errorsProvider);
    this.webActivityMembersInjector = WebActivity_MembersInjector.create(getBusProvider, getForegroundTrackerProvider, toastsProvider, alertsProvider, analyticsProxyProvider, getUriHandlerProvider);
    // Reads accountServiceProvider, which is assigned further up. Each component has its own
    // AccountService provider, so a SearchResultFragment injected here is tied to this activity's
    // Context.
    this.searchResultFragmentMembersInjector = SearchResultFragment_MembersInjector.create(getBusProvider, toastsProvider, alertsProvider, analyticsProxyProvider, getUriHandlerProvider, accountServiceProvider, getGsonProvider);
    // DoubleCheck keeps one ImageChooser for the life of this component. It needs
    // provideContextProvider, which is already assigned above, so this line cannot move above the
    // Context provider.
    this.provideImageChooserProvider = DoubleCheck.provider(ActivityModule_ProvideImageChooserFactory.create(builder.activityModule, provideContextProvider));
    // The older scanners' injectors fill the BaseActivity members through A's injector first.
    this.scannerActivityMembersInjector = ScannerActivity_MembersInjector.create(baseActivityMembersInjector, provideImageChooserProvider, getSearchServiceProvider);
    // CameraActivity receives the BaseActivity members plus the ImageChooser. Unlike
    // ScannerActivity, it does not get the SearchService.
    this.cameraActivityMembersInjector = CameraActivity_MembersInjector.create(baseActivityMembersInjector, provideImageChooserProvider);
    // The coupon list delegates the shared fragment members to baseFragmentMembersInjector, which
    // must already be assigned, and adds only the WalletService.
    this.couponListFragmentMembersInjector = CouponListFragment_MembersInjector.create(baseFragmentMembersInjector, getWalletServiceProvider);
    // The LogService provider is created inline and stored in no field. It is built from the
    // TordevelService adapter and is reachable only through this injector, so no other part of
    // this component can obtain it.
    this.communityFragmentMembersInjector = CommunityFragment_MembersInjector.create(baseFragmentMembersInjector, getDaoSessionProvider, getSearchServiceProvider, LogService_Factory.create(getTordevelServiceProvider));
  }

  /**
   * The accessors below go through the providers on every call, so each call hits the parent
   * component again. See the note on the adapters in initialize.
   */
  @Override
  public TordevelService getTordevelService() {
    // Forwards to the adapter, which means a null from the parent surfaces here as a
    // NullPointerException rather than as a returned null.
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
  public Picasso getUIPicasso() {
    return getUIPicassoProvider.get();
  }

  @Override
  public UriHandler getUriHandler() {
    return getUriHandlerProvider.get();
  }

  @Override
  public WalletService getWalletService() {
    return getWalletServiceProvider.get();
  }

  @Override
  public CallbackManager getFacebookCallbackManager() {
    // The result is the parent's object, re-checked for null on each call. Nothing in this
    // component keeps or wraps it.
    return getFacebookCallbackManagerProvider.get();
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
  public TypefaceCache getTypefaceCache() {
    return getTypefaceCacheProvider.get();
  }

  @Override
  public TabPreviewCache getTabPreviewCache() {
    return getTabPreviewCacheProvider.get();
  }

  @Override
  public void inject(CameraView cameraView) {
    // Only the Bus is written into the view. The view gets no Toasts, Alerts or analytics proxy
    // through this component.
    cameraViewMembersInjector.injectMembers(cameraView);
  }

  @Override
  public Bus getBus() {
    // The Bus returned here is whatever the parent returns on this call. The same provider also
    // feeds the base, scanner and web injectors.
    return getBusProvider.get();
  }

  /**
   * This provider is not wrapped in DoubleCheck here, so any reuse between calls depends on the
   * factory alone.
   */
  @Override
  public AccountService getAccountService() {
    return accountServiceProvider.get();
  }

  /**
   * The inject methods fill the members of an instance that already exists. The caller passes the
   * object, typically from its own lifecycle setup. Nothing here builds it.
   */
  @Override
  public void inject(BaseActivity activity) {
    // Java picks the overload by the argument's static type. Suppose a subclass that has its own
    // overload, such as WebActivity, is passed through a BaseActivity variable. It then gets only
    // the five base members here, and its extra members stay unset.
    baseActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(BaseFragment fragment) {
    // A fragment passed here receives the Bus, Toasts, Alerts, the analytics proxy and the URI
    // handler, and nothing specific to its subclass.
    baseFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(BaseDialogFragment fragment) {
    // Sets three members. Calling it with a BaseFragment is not possible, because
    // BaseDialogFragment has its own injector and its own overload.
    baseDialogFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(ScannerFailedActivity activity) {
    // Fills the same five members that inject(BaseActivity) would, but through the
    // ScannerFailedActivity injector.
    scannerFailedActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(IqKitScannerActivity activity) {
    // Besides the base five, this overload sets the SearchService and Errors. Errors is built from
    // this component's cached Context.
    iqKitScannerActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(ScannerActivity activity) {
    // The injector first runs baseActivityMembersInjector and then sets the ImageChooser and
    // SearchService. Both kinds of member are therefore filled by this single call.
    scannerActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(CameraActivity activity) {
    // Runs the BaseActivity injection and then sets the ImageChooser. That is the same cached
    // instance ScannerActivity receives from this component.
    cameraActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(WebActivity activity) {
    // Adds the URI handler to the five base members. It is the same parent UriHandler that
    // BaseFragment gets.
    webActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(SearchResultFragment fragment) {
    // This is the only inject overload that uses accountServiceProvider. Each call asks that
    // provider again, so whether fragments share an AccountService depends on
    // AccountService_Factory.
    searchResultFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(CouponListFragment fragment) {
    // Runs the BaseFragment injection and then sets the WalletService taken from the parent.
    couponListFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(CommunityFragment fragment) {
    // Runs the BaseFragment injection and then sets the DaoSession, the SearchService and the
    // inline LogService provider.
    communityFragmentMembersInjector.injectMembers(fragment);
  }

  /**
   * Both setters must be called before build(). Either one may be called again to replace its
   * value before building.
   */
  public static final class Builder {
    /**
     * Both fields stay null until their setter is called. build() tests exactly these two fields,
     * in declaration order.
     */
    private ActivityModule activityModule;
    UIComponent uIComponent;
    
    private Builder() {  
    }
    
    /**
     * Missing pieces are reported here as IllegalStateException, naming the missing type. A null
     * passed to a setter is rejected earlier, at the setter.
     */
    public ActivityComponent build() {  
      // The module is checked first. If neither setter was called, the exception names
      // ActivityModule and never gets to UIComponent.
      if (activityModule == null) {
        throw new IllegalStateException(ActivityModule.class.getCanonicalName() + " must be set");
      }
      if (uIComponent == null) {
        throw new IllegalStateException(UIComponent.class.getCanonicalName() + " must be set");
      }
      // Each call creates a new component with its own DoubleCheck holders. Two builds from the
      // same Builder therefore cache separate Context, Activity and ImageChooser objects, even
      // though they share the module.
      return new DaggerActivityComponent(this);
    }
  
    public Builder activityModule(ActivityModule activityModule) {  
      // Rejects null right away with a NullPointerException, so build() only has to check for a
      // setter that was never called.
      this.activityModule = Preconditions.checkNotNull(activityModule);
      // Returning the Builder lets the two setters be chained in either order. Neither one depends
      // on the other having been called.
      return this;
    }
  
    public Builder uIComponent(UIComponent uIComponent) {  
      // Follows the same null rule as activityModule. Every adapter built in initialize later
      // reads this field, so a null here would break all of them.
      this.uIComponent = Preconditions.checkNotNull(uIComponent);
      return this;
    }
  }
}

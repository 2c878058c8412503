/*
 * Builds the kit's dependency graph. A Builder collects module instances, and build() fills in
 * defaults for every module except IQKitModule. initialize() then links one Provider per
 * dependency, handing each provider the providers of its own inputs. Creating a provider builds
 * nothing; each object is made the first time a getter, or an object that depends on it, asks for
 * it. Providers wrapped in ScopedProvider keep their first instance, so Context, Gson, the OkHttp
 * client, the REST services, the Bus and the database session are shared within one component. The
 * unwrapped providers go back to their factory on every get().
 */
package org.tordevel.iqkit;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.otto.Bus;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.Picasso;

import dagger.internal.ScopedProvider;

import java.net.CookieStore;

import javax.inject.Provider;
import javax.net.ssl.SSLContext;

import net.sf.oval.Validator;

import org.tordevel.iqkit.api.ApiRequestInterceptor;
import org.tordevel.iqkit.api.TordevelService;
import org.tordevel.iqkit.api.LegacyTordevelService;
import org.tordevel.iqkit.api.NewsService;
import org.tordevel.iqkit.api.NewsService_Factory;
import org.tordevel.iqkit.channels.ChannelModule;
import org.tordevel.iqkit.channels.ChannelModule_ProvideChannelStoreSetFactory;
import org.tordevel.iqkit.channels.ChannelService;
import org.tordevel.iqkit.channels.ChannelService_Factory;
import org.tordevel.iqkit.channels.ChannelStoreSet;
import org.tordevel.iqkit.channels.ChannelUpdater;
import org.tordevel.iqkit.channels.ChannelUpdater_Factory;
import org.tordevel.iqkit.database.DatabaseModule;
import org.tordevel.iqkit.database.DatabaseModule_ProvideDaoSessionFactory;
import org.tordevel.iqkit.database.DatabaseModule_ProvideSQLiteDatabaseFactory;
import org.tordevel.iqkit.greendao.DaoSession;
import org.tordevel.iqkit.gson.JsonModule;
import org.tordevel.iqkit.gson.JsonModule_ProvideGsonBuilderFactory;
import org.tordevel.iqkit.gson.JsonModule_ProvideGsonFactory;
import org.tordevel.iqkit.injection.IQKitModule;
import org.tordevel.iqkit.injection.IQKitModule_ProvideAppIdentityFactory;
import org.tordevel.iqkit.injection.IQKitModule_ProvideBusFactory;
import org.tordevel.iqkit.injection.IQKitModule_ProvideConfigurationFactory;
import org.tordevel.iqkit.injection.IQKitModule_ProvideConnectivityTrackerFactory;
import org.tordevel.iqkit.injection.IQKitModule_ProvideContextFactory;
import org.tordevel.iqkit.injection.IQKitModule_ProvideForegroundTrackerFactory;
import org.tordevel.iqkit.injection.IQKitModule_ProvideLocationManagerFactory;
import org.tordevel.iqkit.injection.NetworkModule;
import org.tordevel.iqkit.injection.NetworkModule_ProvideTordevelServiceFactory;
import org.tordevel.iqkit.injection.NetworkModule_ProvideLegacyTordevelServiceFactory;
import org.tordevel.iqkit.injection.NetworkModule_ProvideRestAdapterBuilderFactory;
import org.tordevel.iqkit.injection.OkHttpModule;
import org.tordevel.iqkit.injection.OkHttpModule_ProvideCacheFactory;
import org.tordevel.iqkit.injection.OkHttpModule_ProvideCookieStoreFactory;
import org.tordevel.iqkit.injection.OkHttpModule_ProvideOkHttpClientFactory;
import org.tordevel.iqkit.injection.OkHttpModule_ProvideRequestInterceptorFactory;
import org.tordevel.iqkit.injection.OkHttpModule_ProvideSSLContextFactory;
import org.tordevel.iqkit.injection.PicassoModule;
import org.tordevel.iqkit.injection.PicassoModule_ProvideCacheFactory;
import org.tordevel.iqkit.injection.PicassoModule_ProvideDownloaderFactory;
import org.tordevel.iqkit.injection.PicassoModule_ProvidePicassoFactory;
import org.tordevel.iqkit.injection.RetrofitModule;
import org.tordevel.iqkit.injection.RetrofitModule_ProvideConverterFactory;
import org.tordevel.iqkit.injection.RetrofitModule_ProvideErrorHandlerFactory;
import org.tordevel.iqkit.injection.RetrofitModule_ProvideRestClientFactory;
import org.tordevel.iqkit.injection.RetrofitModule_ProvideRestLogLevelFactory;
import org.tordevel.iqkit.injection.RetrofitModule_ProvideValidatorFactory;
import org.tordevel.iqkit.io.UriLoader;
import org.tordevel.iqkit.io.UriModule;
import org.tordevel.iqkit.io.UriModule_ProvideUriLoaderFactory;
import org.tordevel.iqkit.search.Normalizer;
import org.tordevel.iqkit.search.SearchModule;
import org.tordevel.iqkit.search.SearchModule_ProvideNormalizerFactory;
import org.tordevel.iqkit.search.SearchService;
import org.tordevel.iqkit.search.SearchService_Factory;
import org.tordevel.iqkit.util.AppIdentity;
import org.tordevel.iqkit.util.ConnectivityTracker;
import org.tordevel.iqkit.util.ForegroundTracker;

import retrofit.ErrorHandler;
import retrofit.RestAdapter;
import retrofit.client.Client;
import retrofit.converter.Converter;

/**
 * Each field holds the provider for one dependency, and the getters below read these fields, so
 * initialize() must have set all of them before any getter runs.
 */
public final class DaggerIQKitComponent implements IQKitComponent {
  private Provider<GsonBuilder> provideGsonBuilderProvider;
  private Provider<Gson> provideGsonProvider;
  private Provider<Validator> provideValidatorProvider;
  private Provider<Converter> provideConverterProvider;
  private Provider<Context> provideContextProvider;
  private Provider<Cache> provideCacheProvider;
  private Provider<SSLContext> provideSSLContextProvider;
  private Provider<LocationManager> provideLocationManagerProvider;
  private Provider<AppIdentity> provideAppIdentityProvider;
  private Provider<ApiRequestInterceptor> provideRequestInterceptorProvider;
  private Provider<CookieStore> provideCookieStoreProvider;
  private Provider<OkHttpClient> provideOkHttpClientProvider;
  private Provider<Client> provideRestClientProvider;
  private Provider<ErrorHandler> provideErrorHandlerProvider;
  private Provider<RestAdapter.LogLevel> provideRestLogLevelProvider;
  private Provider<RestAdapter.Builder> provideRestAdapterBuilderProvider;
  private Provider<IQKitConfiguration> provideConfigurationProvider;
  private Provider<TordevelService> provideTordevelServiceProvider;
  private Provider<LegacyTordevelService> provideLegacyTordevelServiceProvider;
  private Provider<UriLoader> provideUriLoaderProvider;
  private Provider<Downloader> provideDownloaderProvider;
  private Provider<com.squareup.picasso.Cache> providePicassoCacheProvider;
  private Provider<Picasso> providePicassoProvider;
  private Provider<Normalizer> provideNormalizerProvider;
  private Provider<SearchService> searchServiceProvider;
  private Provider<NewsService> newsServiceProvider;
  private Provider<ChannelService> channelServiceProvider;
  private Provider<Bus> provideBusProvider;
  private Provider<ChannelStoreSet> provideChannelStoreSetProvider;
  private Provider<ChannelUpdater> channelUpdaterProvider;
  private Provider<SQLiteDatabase> provideSQLiteDatabaseProvider;
  private Provider<DaoSession> provideDaoSessionProvider;
  private Provider<ConnectivityTracker> provideConnectivityTrackerProvider;
  private Provider<ForegroundTracker> provideForegroundTrackerProvider;

  /**
   * Setting up the providers here, inside the private constructor, means Builder.build() only ever
   * returns a component whose provider fields are all set.
   */
  private DaggerIQKitComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  /**
   * Typical use is builder().iQKitModule(...).build(); the setters for the other modules are
   * optional.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters here. Each factory receives the provider fields it depends on at the moment it
   * is created, so a field must be assigned above every line that passes it. For example, moving
   * the OkHttpClient assignment below the rest client assignment would hand a null provider to
   * RetrofitModule_ProvideRestClientFactory, and the failure would only appear at the first get().
   */
  private void initialize(final Builder builder) {
    // This provider is not wrapped in ScopedProvider, so every get() calls the JsonModule factory
    // again. The scoped Gson below draws on it only once, at the Gson's own first get(), while
    // each getGsonBuilder() call goes back to the factory.
    this.provideGsonBuilderProvider =
        JsonModule_ProvideGsonBuilderFactory.create(builder.jsonModule);

    // The first get() builds the Gson. Every later call returns that same instance, whether it
    // comes from the converter, the request interceptor, the channel store set or getGson().
    this.provideGsonProvider =
        ScopedProvider.create(
            JsonModule_ProvideGsonFactory.create(builder.jsonModule, provideGsonBuilderProvider));

    this.provideValidatorProvider =
        ScopedProvider.create(RetrofitModule_ProvideValidatorFactory.create(builder.retrofitModule));

    // The Retrofit converter is built from the shared Gson and the Validator, so asking for it
    // first also brings both of those into existence.
    this.provideConverterProvider =
        ScopedProvider.create(
            RetrofitModule_ProvideConverterFactory.create(
                builder.retrofitModule, provideGsonProvider, provideValidatorProvider));

    // The Context comes from the IQKitModule passed to the builder, which is one reason that
    // module is required. The HTTP cache, cookie store, interceptor, URI loader, Picasso, channel
    // store set and database all draw on this one scoped Context.
    this.provideContextProvider =
        ScopedProvider.create(IQKitModule_ProvideContextFactory.create(builder.iQKitModule));

    this.provideCacheProvider =
        ScopedProvider.create(
            OkHttpModule_ProvideCacheFactory.create(builder.okHttpModule, provideContextProvider));

    this.provideSSLContextProvider =
        ScopedProvider.create(OkHttpModule_ProvideSSLContextFactory.create(builder.okHttpModule));

    this.provideLocationManagerProvider =
        ScopedProvider.create(
            IQKitModule_ProvideLocationManagerFactory.create(builder.iQKitModule));

    this.provideAppIdentityProvider =
        ScopedProvider.create(IQKitModule_ProvideAppIdentityFactory.create(builder.iQKitModule));

    // The API request interceptor is given the Context, LocationManager, AppIdentity and shared
    // Gson. Asking for it pulls all four into existence.
    this.provideRequestInterceptorProvider =
        ScopedProvider.create(
            OkHttpModule_ProvideRequestInterceptorFactory.create(
                builder.okHttpModule,
                provideContextProvider,
                provideLocationManagerProvider,
                provideAppIdentityProvider,
                provideGsonProvider));

    this.provideCookieStoreProvider =
        ScopedProvider.create(
            OkHttpModule_ProvideCookieStoreFactory.create(
                builder.okHttpModule, provideContextProvider));

    // This single scoped OkHttpClient is the shared network stack. It combines the HTTP cache, SSL
    // context, request interceptor and cookie store, and the Retrofit client, the URI loader and
    // the Picasso downloader all take it, so their traffic shares those settings.
    this.provideOkHttpClientProvider =
        ScopedProvider.create(
            OkHttpModule_ProvideOkHttpClientFactory.create(
                builder.okHttpModule,
                provideContextProvider,
                provideCacheProvider,
                provideSSLContextProvider,
                provideRequestInterceptorProvider,
                provideCookieStoreProvider));

    this.provideRestClientProvider =
        ScopedProvider.create(
            RetrofitModule_ProvideRestClientFactory.create(
                builder.retrofitModule, provideOkHttpClientProvider));

    this.provideErrorHandlerProvider =
        ScopedProvider.create(RetrofitModule_ProvideErrorHandlerFactory.create(builder.retrofitModule));

    this.provideRestLogLevelProvider =
        ScopedProvider.create(RetrofitModule_ProvideRestLogLevelFactory.create(builder.retrofitModule));

    // This provider is left unscoped, so each get() goes back to the NetworkModule factory instead
    // of returning a cached RestAdapter.Builder. The two services below each draw on it once, at
    // their own first get(). The converter, client, error handler and log level passed in are all
    // scoped, so every builder obtained here is fed the same instances of them.
    this.provideRestAdapterBuilderProvider =
        NetworkModule_ProvideRestAdapterBuilderFactory.create(
            builder.networkModule,
            provideConverterProvider,
            provideRestClientProvider,
            provideErrorHandlerProvider,
            provideRestLogLevelProvider);

    this.provideConfigurationProvider =
        ScopedProvider.create(IQKitModule_ProvideConfigurationFactory.create(builder.iQKitModule));

    // The main service takes the configuration in addition to the adapter builder. The legacy
    // service below is built from the adapter builder alone.
    this.provideTordevelServiceProvider =
        ScopedProvider.create(
            NetworkModule_ProvideTordevelServiceFactory.create(
                builder.networkModule,
                provideRestAdapterBuilderProvider,
                provideConfigurationProvider));

    this.provideLegacyTordevelServiceProvider =
        ScopedProvider.create(
            NetworkModule_ProvideLegacyTordevelServiceFactory.create(
                builder.networkModule, provideRestAdapterBuilderProvider));

    this.provideUriLoaderProvider =
        ScopedProvider.create(
            UriModule_ProvideUriLoaderFactory.create(
                builder.uriModule, provideContextProvider, provideOkHttpClientProvider));

    // The Picasso downloader runs over the shared OkHttpClient, so image requests go through the
    // same cache, cookies and interceptor as API calls.
    this.provideDownloaderProvider =
        ScopedProvider.create(
            PicassoModule_ProvideDownloaderFactory.create(
                builder.picassoModule, provideOkHttpClientProvider));

    this.providePicassoCacheProvider =
        ScopedProvider.create(
            PicassoModule_ProvideCacheFactory.create(
                builder.picassoModule, provideContextProvider));

    // Picasso is assembled from the Context, the OkHttp-backed downloader and its own memory
    // cache. That cache is a separate object from the OkHttp disk Cache above.
    this.providePicassoProvider =
        ScopedProvider.create(
            PicassoModule_ProvidePicassoFactory.create(
                builder.picassoModule,
                provideContextProvider,
                provideDownloaderProvider,
                providePicassoCacheProvider));

    // The search Normalizer is built from the Picasso instance. So the first getNormalizer() call,
    // or the first SearchService that needs it, also brings up Picasso, its downloader and the
    // OkHttpClient.
    this.provideNormalizerProvider =
        ScopedProvider.create(
            SearchModule_ProvideNormalizerFactory.create(
                builder.searchModule, providePicassoProvider));

    // SearchService, NewsService and ChannelService are not scoped, so each get() builds a new
    // instance. All of them share the single scoped TordevelService.
    this.searchServiceProvider =
        SearchService_Factory.create(provideTordevelServiceProvider, provideNormalizerProvider);

    this.newsServiceProvider = NewsService_Factory.create(provideTordevelServiceProvider);

    this.channelServiceProvider = ChannelService_Factory.create(provideTordevelServiceProvider);

    this.provideBusProvider = ScopedProvider.create(IQKitModule_ProvideBusFactory.create(builder.iQKitModule));

    // The channel store set receives the same scoped Context, Gson and Bus instances that the
    // getters return, so it and any other holder of getBus() share one Bus.
    this.provideChannelStoreSetProvider =
        ScopedProvider.create(
            ChannelModule_ProvideChannelStoreSetFactory.create(
                builder.channelModule,
                provideContextProvider,
                provideGsonProvider,
                provideBusProvider));

    // This provider is unscoped, so every getChannelUpdater() call goes back to the factory. Each
    // updater it produces is given the same Bus and ChannelStoreSet, plus a ChannelService from
    // the unscoped channel service provider above.
    this.channelUpdaterProvider =
        ChannelUpdater_Factory.create(
            provideBusProvider, channelServiceProvider, provideChannelStoreSetProvider);

    // The SQLiteDatabase is scoped, so at most one is created per component, and only when the
    // DaoSession is first requested.
    this.provideSQLiteDatabaseProvider =
        ScopedProvider.create(
            DatabaseModule_ProvideSQLiteDatabaseFactory.create(
                builder.databaseModule, provideContextProvider));

    this.provideDaoSessionProvider =
        ScopedProvider.create(
            DatabaseModule_ProvideDaoSessionFactory.create(
                builder.databaseModule, provideSQLiteDatabaseProvider));

    // Both trackers depend only on the IQKitModule, so creating them pulls in nothing else from
    // the graph.
    this.provideConnectivityTrackerProvider =
        ScopedProvider.create(
            IQKitModule_ProvideConnectivityTrackerFactory.create(builder.iQKitModule));

    this.provideForegroundTrackerProvider =
        ScopedProvider.create(IQKitModule_ProvideForegroundTrackerFactory.create(builder.iQKitModule));
  }

  /**
   * Each getter just calls get() on its provider. For scoped providers that returns the same
   * object on every call. For the search, news and channel services, the channel updater, the Gson
   * builder and the REST adapter builder it means a fresh call into the factory.
   */
  @Override
  public TordevelService getTordevelService() {
    // The first call builds the whole chain behind this service: converter, Gson, validator,
    // OkHttpClient with its cache, cookies, SSL context and interceptor, then the adapter builder
    // and the configuration.
    return provideTordevelServiceProvider.get();
  }

  @Override
  public IQKitConfiguration getConfiguration() {
    return provideConfigurationProvider.get();
  }

  @Override
  public LegacyTordevelService getLegacyTordevelService() {
    return provideLegacyTordevelServiceProvider.get();
  }

  @Override
  public UriLoader getUriLoader() {
    return provideUriLoaderProvider.get();
  }

  @Override
  public SearchService getSearchService() {
    // The SearchService itself is not cached, but each one receives the same scoped
    // TordevelService and Normalizer.
    return searchServiceProvider.get();
  }

  @Override
  public NewsService getNewsService() {
    return newsServiceProvider.get();
  }

  @Override
  public ChannelService getChannelService() {
    return channelServiceProvider.get();
  }

  @Override
  public ChannelStoreSet getChannelStoreSet() {
    return provideChannelStoreSetProvider.get();
  }

  @Override
  public ChannelUpdater getChannelUpdater() {
    return channelUpdaterProvider.get();
  }

  @Override
  public DaoSession getDaoSession() {
    // The first call creates both the SQLiteDatabase and the session; later calls return the same
    // session.
    return provideDaoSessionProvider.get();
  }

  @Override
  public Bus getBus() {
    return provideBusProvider.get();
  }

  @Override
  public Gson getGson() {
    return provideGsonProvider.get();
  }

  @Override
  public GsonBuilder getGsonBuilder() {
    return provideGsonBuilderProvider.get();
  }

  @Override
  public Normalizer getNormalizer() {
    return provideNormalizerProvider.get();
  }

  @Override
  public ConnectivityTracker getConnectivityTracker() {
    return provideConnectivityTrackerProvider.get();
  }

  @Override
  public ForegroundTracker getForegroundTracker() {
    return provideForegroundTrackerProvider.get();
  }

  @Override
  public RestAdapter.Builder getRestAdapterBuilder() {
    // This returns a builder from the unscoped provider, so it is not one that TordevelService or
    // LegacyTordevelService drew on.
    return provideRestAdapterBuilderProvider.get();
  }

  @Override
  public CookieStore getCookieStore() {
    return provideCookieStoreProvider.get();
  }

  @Override
  public com.squareup.picasso.Cache getPicassoCache() {
    return providePicassoCacheProvider.get();
  }

  @Override
  public Downloader getPicassoDownloader() {
    return provideDownloaderProvider.get();
  }

  /**
   * The Builder holds one instance per module. Only iQKitModule has no default; any other module
   * left unset is created with its no-argument constructor in build().
   */
  public static final class Builder {
    private JsonModule jsonModule;
    private OkHttpModule okHttpModule;
    private PicassoModule picassoModule;
    private RetrofitModule retrofitModule;
    private NetworkModule networkModule;
    private ChannelModule channelModule;
    private SearchModule searchModule;
    private DatabaseModule databaseModule;
    private IQKitModule iQKitModule;
    private UriModule uriModule;

    private Builder() {
    }

    /**
     * build() throws IllegalStateException before filling in any defaults when iQKitModule was
     * never set. Calling build() twice on one builder gives two components that reuse the same
     * module objects but have separate scoped instances.
     */
    public IQKitComponent build() {
      if (iQKitModule == null) {
        throw new IllegalStateException("iQKitModule must be set");
      }
      if (jsonModule == null) {
        this.jsonModule = new JsonModule();
      }
      if (okHttpModule == null) {
        this.okHttpModule = new OkHttpModule();
      }
      if (picassoModule == null) {
        this.picassoModule = new PicassoModule();
      }
      if (retrofitModule == null) {
        this.retrofitModule = new RetrofitModule();
      }
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      if (channelModule == null) {
        this.channelModule = new ChannelModule();
      }
      if (searchModule == null) {
        this.searchModule = new SearchModule();
      }
      if (databaseModule == null) {
        this.databaseModule = new DatabaseModule();
      }
      if (uriModule == null) {
        this.uriModule = new UriModule();
      }
      return new DaggerIQKitComponent(this);
    }

    /**
     * All setters reject null at once with NullPointerException. So by the time build() runs, a
     * null field can only mean "not set", which for the optional modules means the default.
     */
    public Builder iQKitModule(IQKitModule iQKitModule) {
      if (iQKitModule == null) {
        throw new NullPointerException("iQKitModule");
      }
      this.iQKitModule = iQKitModule;
      return this;
    }

    /**
     * A module passed in here replaces the default JsonModule, and the last call before build()
     * wins.
     */
    public Builder jsonModule(JsonModule jsonModule) {
      if (jsonModule == null) {
        throw new NullPointerException("jsonModule");
      }
      this.jsonModule = jsonModule;
      return this;
    }

    public Builder okHttpModule(OkHttpModule okHttpModule) {
      if (okHttpModule == null) {
        throw new NullPointerException("okHttpModule");
      }
      this.okHttpModule = okHttpModule;
      return this;
    }

    public Builder picassoModule(PicassoModule picassoModule) {
      if (picassoModule == null) {
        throw new NullPointerException("picassoModule");
      }
      this.picassoModule = picassoModule;
      return this;
    }

    public Builder retrofitModule(RetrofitModule retrofitModule) {
      if (retrofitModule == null) {
        throw new NullPointerException("retrofitModule");
      }
      this.retrofitModule = retrofitModule;
      return this;
    }

    public Builder networkModule(NetworkModule networkModule) {
      if (networkModule == null) {
        throw new NullPointerException("networkModule");
      }
      this.networkModule = networkModule;
      return this;
    }

    public Builder channelModule(ChannelModule channelModule) {
      if (channelModule == null) {
        throw new NullPointerException("channelModule");
      }
      this.channelModule = channelModule;
      return this;
    }

    public Builder searchModule(SearchModule searchModule) {
      if (searchModule == null) {
        throw new NullPointerException("searchModule");
      }
      this.searchModule = searchModule;
      return this;
    }

    public Builder databaseModule(DatabaseModule databaseModule) {
      if (databaseModule == null) {
        throw new NullPointerException("databaseModule");
      }
      this.databaseModule = databaseModule;
      return this;
    }

    public Builder uriModule(UriModule uriModule) {
      if (uriModule == null) {
        throw new NullPointerException("uriModule");
      }
      this.uriModule = uriModule;
      return this;
    }
  }
}

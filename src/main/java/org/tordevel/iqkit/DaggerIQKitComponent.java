/*
 * Builds the SDK's object graph and exposes it through the IQKitComponent getters. Builder
 * collects ten modules, supplies defaults for every one except IQKitModule, and hands itself to
 * the private constructor, which calls initialize() once to create one Provider per binding.
 * Providers wrapped by DoubleCheck.provider create their object on the first get() and return that
 * same instance from then on. Unwrapped providers run their factory again on each get(). Every
 * getter just calls get(), so nothing is built until something asks for it, and that first request
 * creates its dependencies in turn.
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

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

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
import org.tordevel.iqkit.util.ForegroundTracker;

import retrofit.ErrorHandler;
import retrofit.RestAdapter;
import retrofit.client.Client;
import retrofit.converter.Converter;

public final class DaggerIQKitComponent implements IQKitComponent {
  /**
   * Each field holds a provider, not the object itself, so reading a field does no work. All of
   * them are assigned in initialize().
   */
  private Provider<GsonBuilder> provideGsonBuilderProvider;

  private Provider<Gson> provideGsonProvider;

  private Provider<Validator> provideValidatorProvider;

  private Provider<Converter> provideConverterProvider;

  /**
   * Feeds the Android-dependent bindings below: the OkHttp cache, cookie store, request
   * interceptor, URI loader, Picasso and its cache, the database and the channel stores.
   */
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

  /**
   * Written fully qualified because the imported Cache name already refers to the OkHttp cache
   * type.
   */
  private Provider<com.squareup.picasso.Cache> providePicassoCacheProvider;

  private Provider<Picasso> providePicassoProvider;

  private Provider<Normalizer> provideNormalizerProvider;

  private Provider<SearchService> searchServiceProvider;

  private Provider<SQLiteDatabase> provideSQLiteDatabaseProvider;

  private Provider<DaoSession> provideDaoSessionProvider;

  private Provider<Bus> provideBusProvider;

  private Provider<ForegroundTracker> provideForegroundTrackerProvider;

  private Provider<NewsService> newsServiceProvider;

  private Provider<ChannelService> channelServiceProvider;

  private Provider<ChannelStoreSet> provideChannelStoreSetProvider;

  private Provider<ChannelUpdater> channelUpdaterProvider;

  /**
   * Reached only through Builder.build(), which has already filled every module slot. The assert
   * is checked only when JVM assertions are enabled.
   */
  private DaggerIQKitComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters here. Each factory captures the provider field's value at the moment create() is
   * called, so a provider must be assigned above any line that passes it on. If
   * provideGsonProvider were moved below provideConverterProvider, the converter factory would
   * receive null.
   */
  private void initialize(final Builder builder) {

    // Unscoped, so each get() runs the module method again. Callers of getGsonBuilder() therefore
    // each get a fresh builder to modify, while the cached Gson below is built once, from the
    // builder obtained when Gson is first requested.
    this.provideGsonBuilderProvider = JsonModule_ProvideGsonBuilderFactory.create(builder.jsonModule);

    // A single Gson instance is shared by the converter, the request interceptor, the channel
    // store set and getGson().
    this.provideGsonProvider =
        DoubleCheck.provider(
            JsonModule_ProvideGsonFactory.create(
                builder.jsonModule, provideGsonBuilderProvider));

    this.provideValidatorProvider =
        DoubleCheck.provider(RetrofitModule_ProvideValidatorFactory.create(builder.retrofitModule));

    // The first use of the converter also creates the cached Gson and Validator it combines.
    this.provideConverterProvider =
        DoubleCheck.provider(
            RetrofitModule_ProvideConverterFactory.create(
                builder.retrofitModule, provideGsonProvider, provideValidatorProvider));

    // The Context comes from the IQKitModule passed to Builder.iQKitModule().
    this.provideContextProvider =
        DoubleCheck.provider(IQKitModule_ProvideContextFactory.create(builder.iQKitModule));

    this.provideCacheProvider =
        DoubleCheck.provider(
            OkHttpModule_ProvideCacheFactory.create(
                builder.okHttpModule, provideContextProvider));

    this.provideSSLContextProvider =
        DoubleCheck.provider(OkHttpModule_ProvideSSLContextFactory.create(builder.okHttpModule));

    this.provideLocationManagerProvider =
        DoubleCheck.provider(
            IQKitModule_ProvideLocationManagerFactory.create(builder.iQKitModule));

    this.provideAppIdentityProvider =
        DoubleCheck.provider(IQKitModule_ProvideAppIdentityFactory.create(builder.iQKitModule));

    // The interceptor needs the Context, LocationManager, AppIdentity and Gson, so creating it
    // also creates whichever of those do not exist yet.
    this.provideRequestInterceptorProvider =
        DoubleCheck.provider(
            OkHttpModule_ProvideRequestInterceptorFactory.create(
                builder.okHttpModule,
                provideContextProvider,
                provideLocationManagerProvider,
                provideAppIdentityProvider,
                provideGsonProvider));

    this.provideCookieStoreProvider =
        DoubleCheck.provider(
            OkHttpModule_ProvideCookieStoreFactory.create(
                builder.okHttpModule, provideContextProvider));

    // One OkHttpClient is built on first demand from its five dependencies. The same client backs
    // the Retrofit client, the URI loader and the Picasso downloader, so all three share its
    // cache, SSL context, interceptor and cookie store.
    this.provideOkHttpClientProvider =
        DoubleCheck.provider(
            OkHttpModule_ProvideOkHttpClientFactory.create(
                builder.okHttpModule,
                provideContextProvider,
                provideCacheProvider,
                provideSSLContextProvider,
                provideRequestInterceptorProvider,
                provideCookieStoreProvider));

    // Wraps the same cached OkHttpClient, so Retrofit traffic goes through the shared HTTP stack.
    this.provideRestClientProvider =
        DoubleCheck.provider(
            RetrofitModule_ProvideRestClientFactory.create(
                builder.retrofitModule, provideOkHttpClientProvider));

    this.provideErrorHandlerProvider =
        DoubleCheck.provider(RetrofitModule_ProvideErrorHandlerFactory.create(builder.retrofitModule));

    this.provideRestLogLevelProvider =
        DoubleCheck.provider(RetrofitModule_ProvideRestLogLevelFactory.create(builder.retrofitModule));

    // Unscoped, so getRestAdapterBuilder() returns a new builder on each call. The two cached
    // services below request one only when they are first created.
    this.provideRestAdapterBuilderProvider =
        NetworkModule_ProvideRestAdapterBuilderFactory.create(
            builder.networkModule,
            provideConverterProvider,
            provideRestClientProvider,
            provideErrorHandlerProvider,
            provideRestLogLevelProvider);

    // The configuration object comes from IQKitModule; getConfiguration() and TordevelService
    // receive the same cached instance.
    this.provideConfigurationProvider =
        DoubleCheck.provider(IQKitModule_ProvideConfigurationFactory.create(builder.iQKitModule));

    // The first get() pulls in the whole chain: a new RestAdapter.Builder, then the converter
    // (Gson and Validator), the Retrofit client (OkHttpClient with its cache, SSL context,
    // interceptor and cookie store), the error handler, the log level, and finally the
    // configuration.
    this.provideTordevelServiceProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideTordevelServiceFactory.create(
                builder.networkModule, provideRestAdapterBuilderProvider, provideConfigurationProvider));

    // Cached separately from TordevelService; it does not receive the configuration provider.
    this.provideLegacyTordevelServiceProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideLegacyTordevelServiceFactory.create(
                builder.networkModule, provideRestAdapterBuilderProvider));

    // Shares the cached OkHttpClient with the REST stack.
    this.provideUriLoaderProvider =
        DoubleCheck.provider(
            UriModule_ProvideUriLoaderFactory.create(
                builder.uriModule, provideContextProvider, provideOkHttpClientProvider));

    // The downloader also reuses the shared OkHttpClient, so image requests go through the same
    // interceptor and cookie store.
    this.provideDownloaderProvider =
        DoubleCheck.provider(
            PicassoModule_ProvideDownloaderFactory.create(
                builder.picassoModule, provideOkHttpClientProvider));

    // This Picasso cache is a separate object from the OkHttp cache built at provideCacheProvider;
    // the two have different types.
    this.providePicassoCacheProvider =
        DoubleCheck.provider(
            PicassoModule_ProvideCacheFactory.create(
                builder.picassoModule, provideContextProvider));

    // Picasso is built once from the Context, the downloader and the Picasso cache above.
    this.providePicassoProvider =
        DoubleCheck.provider(
            PicassoModule_ProvidePicassoFactory.create(
                builder.picassoModule,
                provideContextProvider,
                provideDownloaderProvider,
                providePicassoCacheProvider));

    // The Normalizer depends on Picasso, so the first getNormalizer() or getSearchService() call
    // also creates Picasso, its downloader and its cache if they do not exist yet.
    this.provideNormalizerProvider =
        DoubleCheck.provider(
            SearchModule_ProvideNormalizerFactory.create(
                builder.searchModule, providePicassoProvider));

    // Unscoped: each getSearchService() builds a new SearchService, though the TordevelService and
    // Normalizer it receives are the cached ones.
    this.searchServiceProvider =
        SearchService_Factory.create(
            provideTordevelServiceProvider, provideNormalizerProvider);

    // Cached, so a single database handle backs every DaoSession request.
    this.provideSQLiteDatabaseProvider =
        DoubleCheck.provider(
            DatabaseModule_ProvideSQLiteDatabaseFactory.create(
                builder.databaseModule, provideContextProvider));

    // Cached on that one handle, so getDaoSession() returns the same session on each call.
    this.provideDaoSessionProvider =
        DoubleCheck.provider(
            DatabaseModule_ProvideDaoSessionFactory.create(
                builder.databaseModule, provideSQLiteDatabaseProvider));

    // One Bus is shared by the ChannelStoreSet, every ChannelUpdater and getBus() callers.
    this.provideBusProvider = DoubleCheck.provider(IQKitModule_ProvideBusFactory.create(builder.iQKitModule));

    this.provideForegroundTrackerProvider =
        DoubleCheck.provider(
            IQKitModule_ProvideForegroundTrackerFactory.create(builder.iQKitModule));

    // Unscoped, like SearchService: each getNewsService() builds a new NewsService on the cached
    // TordevelService.
    this.newsServiceProvider = NewsService_Factory.create(provideTordevelServiceProvider);

    // Unscoped: each get() builds a new ChannelService over the cached TordevelService.
    this.channelServiceProvider = ChannelService_Factory.create(provideTordevelServiceProvider);

    // Cached, so every screen reads and changes the same channel stores.
    this.provideChannelStoreSetProvider =
        DoubleCheck.provider(
            ChannelModule_ProvideChannelStoreSetFactory.create(
                builder.channelModule, provideContextProvider, provideGsonProvider, provideBusProvider));

    // Unscoped: each getChannelUpdater() call builds a separate updater with its own new
    // ChannelService, but all of them share the same Bus and ChannelStoreSet.
    this.channelUpdaterProvider =
        ChannelUpdater_Factory.create(
            provideBusProvider, channelServiceProvider, provideChannelStoreSetProvider);
  }

  /**
   * Because this provider is cached, the first call does the creation traced at
   * provideTordevelServiceProvider, and later calls return that same instance.
   */
  @Override
  public TordevelService getTordevelService() {
    return provideTordevelServiceProvider.get();
  }

  @Override
  public IQKitConfiguration getConfiguration() {
    // This is the configuration held by IQKitModule, so changes made to it through setters can be
    // seen by anything that reads it later.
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
    return searchServiceProvider.get();
  }

  @Override
  public DaoSession getDaoSession() {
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
    // Unscoped, so each call returns a new GsonBuilder; changing it has no effect on the Gson
    // returned by getGson().
    return provideGsonBuilderProvider.get();
  }

  @Override
  public Normalizer getNormalizer() {
    return provideNormalizerProvider.get();
  }

  @Override
  public ForegroundTracker getForegroundTracker() {
    return provideForegroundTrackerProvider.get();
  }

  @Override
  public RestAdapter.Builder getRestAdapterBuilder() {
    // Each call yields a fresh builder, separate from the ones the cached services were built
    // with.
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
    // Each call creates a new updater, so calling this repeatedly produces several updaters acting
    // on the same stores.
    return channelUpdaterProvider.get();
  }

  /**
   * Module slots are filled by the setters below. Each setter rejects null through
   * Preconditions.checkNotNull, so a slot is either unset or holds a non-null module.
   */
  public static final class Builder {
    private JsonModule jsonModule;
    private RetrofitModule retrofitModule;
    private IQKitModule iQKitModule;
    private OkHttpModule okHttpModule;
    private NetworkModule networkModule;
    private UriModule uriModule;
    private PicassoModule picassoModule;
    private SearchModule searchModule;
    private DatabaseModule databaseModule;
    private ChannelModule channelModule;

    private Builder() {}

    /**
     * Every unset module except IQKitModule gets a no-argument default. For example,
     * builder().iQKitModule(m).build() creates the other nine modules here. The defaults are
     * written back into this builder, so calling build() a second time reuses the same module
     * instances.
     */
    public IQKitComponent build() {
      if (jsonModule == null) {
        this.jsonModule = new JsonModule();
      }
      if (retrofitModule == null) {
        this.retrofitModule = new RetrofitModule();
      }
      if (iQKitModule == null) {
        // IQKitModule is the only module with no default. If it was never set, build() fails here
        // with the class name in the message, before any provider exists.
        throw new IllegalStateException(IQKitModule.class.getCanonicalName() + " must be set");
      }
      if (okHttpModule == null) {
        this.okHttpModule = new OkHttpModule();
      }
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      if (uriModule == null) {
        this.uriModule = new UriModule();
      }
      if (picassoModule == null) {
        this.picassoModule = new PicassoModule();
      }
      if (searchModule == null) {
        this.searchModule = new SearchModule();
      }
      if (databaseModule == null) {
        this.databaseModule = new DatabaseModule();
      }
      if (channelModule == null) {
        this.channelModule = new ChannelModule();
      }
      return new DaggerIQKitComponent(this);
    }

    /**
     * This setter must be called before build(), because the Context, configuration, Bus and other
     * IQKitModule bindings come only from the module passed here.
     */
    public Builder iQKitModule(IQKitModule iQKitModule) {
      this.iQKitModule = Preconditions.checkNotNull(iQKitModule);
      return this;
    }

    public Builder jsonModule(JsonModule jsonModule) {
      this.jsonModule = Preconditions.checkNotNull(jsonModule);
      return this;
    }

    public Builder okHttpModule(OkHttpModule okHttpModule) {
      this.okHttpModule = Preconditions.checkNotNull(okHttpModule);
      return this;
    }

    public Builder picassoModule(PicassoModule picassoModule) {
      this.picassoModule = Preconditions.checkNotNull(picassoModule);
      return this;
    }

    public Builder retrofitModule(RetrofitModule retrofitModule) {
      this.retrofitModule = Preconditions.checkNotNull(retrofitModule);
      return this;
    }

    public Builder networkModule(NetworkModule networkModule) {
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }

    public Builder searchModule(SearchModule searchModule) {
      this.searchModule = Preconditions.checkNotNull(searchModule);
      return this;
    }

    public Builder databaseModule(DatabaseModule databaseModule) {
      this.databaseModule = Preconditions.checkNotNull(databaseModule);
      return this;
    }

    public Builder uriModule(UriModule uriModule) {
      this.uriModule = Preconditions.checkNotNull(uriModule);
      return this;
    }

    public Builder channelModule(ChannelModule channelModule) {
      this.channelModule = Preconditions.checkNotNull(channelModule);
      return this;
    }
  }
}

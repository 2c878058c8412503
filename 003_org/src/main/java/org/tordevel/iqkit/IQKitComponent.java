/*
 * Exposes the objects built by the IQKitModule graph through one Dagger component, so SDK code
 * gets its services, persistence session, event bus, JSON tools, HTTP cookie store and image cache
 * and downloader from a single source. Dagger generates the implementation. Bindings marked with
 * IQKitScope are created once per component instance. Unscoped bindings may be created again on
 * each call.
 */
package org.tordevel.iqkit;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.otto.Bus;
import com.squareup.picasso.Cache;
import com.squareup.picasso.Downloader;

import dagger.Component;

import java.net.CookieStore;

import org.tordevel.iqkit.api.TordevelService;
import org.tordevel.iqkit.api.LegacyTordevelService;
import org.tordevel.iqkit.api.NewsService;
import org.tordevel.iqkit.channels.ChannelService;
import org.tordevel.iqkit.channels.ChannelStoreSet;
import org.tordevel.iqkit.channels.ChannelUpdater;
import org.tordevel.iqkit.greendao.DaoSession;
import org.tordevel.iqkit.injection.IQKitModule;
import org.tordevel.iqkit.injection.IQKitScope;
import org.tordevel.iqkit.io.UriLoader;
import org.tordevel.iqkit.search.Normalizer;
import org.tordevel.iqkit.search.SearchService;
import org.tordevel.iqkit.util.ConnectivityTracker;
import org.tordevel.iqkit.util.ForegroundTracker;

import retrofit.RestAdapter;

/**
 * Each getter is satisfied by a provider in IQKitModule. Adding a getter for a type the module
 * cannot provide fails at generation time.
 */
@Component(modules = IQKitModule.class)
@IQKitScope
public interface IQKitComponent {

  TordevelService getTordevelService();

  IQKitConfiguration getConfiguration();

  LegacyTordevelService getLegacyTordevelService();

  UriLoader getUriLoader();

  SearchService getSearchService();

  NewsService getNewsService();

  ChannelService getChannelService();

  ChannelStoreSet getChannelStoreSet();

  ChannelUpdater getChannelUpdater();

  DaoSession getDaoSession();

  Bus getBus();

  Gson getGson();

  /**
   * The builder is exposed next to the built Gson so callers can add their own adapters without
   * changing the shared instance.
   */
  GsonBuilder getGsonBuilder();

  Normalizer getNormalizer();

  ConnectivityTracker getConnectivityTracker();

  ForegroundTracker getForegroundTracker();

  RestAdapter.Builder getRestAdapterBuilder();

  CookieStore getCookieStore();

  Cache getPicassoCache();

  Downloader getPicassoDownloader();
}

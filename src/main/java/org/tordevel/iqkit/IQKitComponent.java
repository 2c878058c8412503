/*
 * Declares the objects the kit's dependency graph hands out, one no-argument getter per type.
 * DaggerIQKitComponent implements every getter by calling get() on a provider wired when the
 * component is built. IQKit builds one component in init() and keeps it for the process, so cached
 * objects here are shared app-wide.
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
import org.tordevel.iqkit.util.ForegroundTracker;

import retrofit.RestAdapter;

/**
 * Scoped: bindings cached in DaggerIQKitComponent live as long as one component instance.
 * DaggerIQKitComponent is the implementation.
 */
@IQKitScope
@Component(modules = IQKitModule.class)
public interface IQKitComponent {
  /**
   * Scoped bindings return the same instance on every call. Unscoped ones such as
   * getSearchService() may return new objects.
   */
  TordevelService getTordevelService();

  IQKitConfiguration getConfiguration();

  LegacyTordevelService getLegacyTordevelService();

  UriLoader getUriLoader();

  SearchService getSearchService();

  /**
   * The first call opens the SQLite database through DatabaseModule; later calls return the same
   * session.
   */
  DaoSession getDaoSession();

  Bus getBus();

  Gson getGson();

  /**
   * Not cached by the component, unlike getGson().
   */
  GsonBuilder getGsonBuilder();

  /**
   * The first call also creates Picasso, its downloader and cache, and the shared OkHttpClient.
   */
  Normalizer getNormalizer();

  ForegroundTracker getForegroundTracker();

  /**
   * Not cached by the component, so each call goes back to NetworkModule.
   */
  RestAdapter.Builder getRestAdapterBuilder();

  CookieStore getCookieStore();

  Cache getPicassoCache();

  Downloader getPicassoDownloader();

  NewsService getNewsService();

  ChannelService getChannelService();

  ChannelStoreSet getChannelStoreSet();

  /**
   * Each call constructs another ChannelUpdater; IQKit calls this once during init.
   */
  ChannelUpdater getChannelUpdater();
}

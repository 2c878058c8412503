/*
 * Root Dagger module that pulls in the JSON, HTTP, image, REST, network, channel, search and
 * database modules and supplies the app-wide objects they rely on. The Context passed to the
 * constructor is the one every provider here and in the included modules receives. Each binding
 * here is a singleton, so one location manager, bus, app identity and foreground tracker are
 * shared per object graph.
 */
package org.tordevel.iqkit;

import android.content.Context;
import android.location.LocationManager;

import com.squareup.otto.Bus;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

import org.tordevel.iqkit.channels.ChannelModule;
import org.tordevel.iqkit.database.DatabaseModule;
import org.tordevel.iqkit.gson.JsonModule;
import org.tordevel.iqkit.search.SearchModule;
import org.tordevel.iqkit.util.AppIdentity;
import org.tordevel.iqkit.util.ForegroundTracker;
import org.tordevel.iqkit.util.UiThreadBus;

/**
 * Dependency Injection module for IQKit
 */
@Module(includes = {
        JsonModule.class, OkHttpModule.class, PicassoModule.class, RetrofitModule.class, NetworkModule.class,
        ChannelModule.class, SearchModule.class, DatabaseModule.class})
public class IQKitModule {

  private Context mContext;

  public IQKitModule(Context context) {
    mContext = context;
  }

  @Provides @Singleton
  Context provideContext() {
    return mContext;
  }

  @Provides @Singleton
  AppIdentity provideAppIdentity() { return new AppIdentity(mContext); }

  @Provides @Singleton
  LocationManager provideLocationManager() {
    // getSystemService returns Object, so the result is cast to LocationManager; RetrofitModule's
    // request interceptor reads the last known location from it.
    return (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
  }

  @Provides @Singleton
  Bus provideBus() {
    // A single named bus is shared by every component injected from this graph.
    return new UiThreadBus("Global IQKit Bus");
  }

  @Provides @Singleton
  ForegroundTracker provideForegroundTracker() { return new ForegroundTracker(); }
}

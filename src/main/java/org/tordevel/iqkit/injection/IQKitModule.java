/*
 * Supplies the root objects of the dependency graph under IQKitScope. It keeps the configuration
 * given to its constructor and the Context read from it. It hands out those two, plus an
 * AppIdentity built on that context, the system LocationManager, a bus created on UiThreadBus and
 * a ForegroundTracker. The included modules supply JSON, HTTP, image loading, REST, search,
 * database, URI and channel bindings, and they can depend on what this module provides, such as
 * the Context and the configuration.
 */
package org.tordevel.iqkit.injection;

import android.content.Context;
import android.location.LocationManager;

import com.squareup.otto.Bus;
import org.tordevel.iqkit.util.UiThreadBus;

import dagger.Module;
import dagger.Provides;

import lombok.NonNull;

import org.tordevel.iqkit.IQKitConfiguration;
import org.tordevel.iqkit.channels.ChannelModule;
import org.tordevel.iqkit.database.DatabaseModule;
import org.tordevel.iqkit.gson.JsonModule;
import org.tordevel.iqkit.io.UriModule;
import org.tordevel.iqkit.search.SearchModule;
import org.tordevel.iqkit.util.AppIdentity;
import org.tordevel.iqkit.util.ForegroundTracker;

@Module(
        includes = {
                JsonModule.class,
                OkHttpModule.class,
                PicassoModule.class,
                RetrofitModule.class,
                NetworkModule.class,
                SearchModule.class,
                DatabaseModule.class,
                UriModule.class,
                ChannelModule.class
        }
)
public class IQKitModule {

    @NonNull
    @IQKitScope
    private Context mContext;

    private IQKitConfiguration mConfiguration;

    // getContext() is called on the configuration right away, so a null configuration fails here
    // with a NullPointerException. The context is captured once so that later providers do not
    // read it from the configuration again.
    public IQKitModule(IQKitConfiguration configuration) {
        mContext = configuration.getContext();
        mConfiguration = configuration;
    }

    @Provides
    @IQKitScope
    Context provideContext() {
        return mContext;
    }

    @Provides
    @IQKitScope
    AppIdentity provideAppIdentity() {
        return new AppIdentity(mContext);
    }

    @Provides
    @IQKitScope
    LocationManager provideLocationManager() {
        return (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    // Every bus made here carries the label "Global IQKit Bus". The scope keeps one bus per
    // component, so all injection points in that component post to and listen on the same
    // instance.
    @Provides
    @IQKitScope
    Bus provideBus() {
        return new UiThreadBus("Global IQKit Bus");
    }

    @Provides
    @IQKitScope
    ForegroundTracker provideForegroundTracker() {
        return new ForegroundTracker();
    }

    @Provides
    @IQKitScope
    IQKitConfiguration provideConfiguration() {
        return mConfiguration;
    }

}

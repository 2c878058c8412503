/*
 * Root Dagger module that pulls in the nine modules listed in includes and supplies the
 * Android-side objects they depend on. Everything it serves comes from the IQKitConfiguration
 * passed to the constructor: the context is read from it once and reused, and the configuration
 * itself is offered back as a binding. Each provider is marked @IQKitScope, so a component of that
 * scope calls it at most once and shares the result.
 */
package org.tordevel.iqkit.injection;

import android.content.Context;
import android.location.LocationManager;

import com.squareup.otto.Bus;
import com.squareup.otto.UiThreadBus;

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
import org.tordevel.iqkit.util.ConnectivityTracker;
import org.tordevel.iqkit.util.ForegroundTracker;

@Module(includes = {
        JsonModule.class,
        OkHttpModule.class,
        PicassoModule.class,
        RetrofitModule.class,
        NetworkModule.class,
        ChannelModule.class,
        SearchModule.class,
        DatabaseModule.class,
        UriModule.class,
})
public class IQKitModule {

    @IQKitScope
    @NonNull private Context mContext;

    private IQKitConfiguration mConfiguration;

    // Reads the context straight away, so a null configuration fails here rather than at the first
    // injection.
    public IQKitModule(IQKitConfiguration iqKitConfiguration) {
        mContext = iqKitConfiguration.getContext();
        mConfiguration = iqKitConfiguration;
    }

    @Provides @IQKitScope Context provideContext() {
        return mContext;
    }

    @Provides @IQKitScope AppIdentity provideAppIdentity() {
        return new AppIdentity(mContext);
    }

    @Provides @IQKitScope LocationManager provideLocationManager() {
        return (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    @Provides @IQKitScope Bus provideBus() {
        return new UiThreadBus("Global IQKit Bus");
    }

    @Provides @IQKitScope ConnectivityTracker provideConnectivityTracker() {
        return new ConnectivityTracker();
    }

    @Provides @IQKitScope ForegroundTracker provideForegroundTracker() {
        return new ForegroundTracker();
    }

    @Provides @IQKitScope IQKitConfiguration provideConfiguration() {
        return mConfiguration;
    }
}

/*
 * Holds the single process-wide kit instance. init() creates it once from a configuration and
 * builds the dependency component around an IQKitModule; getInstance() then hands it out. The
 * instance exposes the component's services and keeps optional user age and gender in memory.
 * init() must run before getInstance(), and a second init() throws.
 */
package org.tordevel.iqkit;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import net.danlew.android.joda.JodaTimeAndroid;

import org.tordevel.iqkit.api.TordevelService;
import org.tordevel.iqkit.injection.IQKitModule;
import org.tordevel.iqkit.model.UserAccount;
import org.tordevel.iqkit.search.SearchService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IQKit {
    private static final Logger log = LoggerFactory.getLogger(IQKit.class);

    private static IQKit sInstance = null;

    @NonNull
    private final IQKitComponent mIQKitComponent;
    @NonNull
    private final IQKitConfiguration mConfiguration;

    /**
     * Null means the value is not set. Both user fields are held only in memory on this instance.
     */
    @Nullable
    private Integer mUserAge;
    @Nullable
    private UserAccount.Gender mUserGender;

    @NonNull
    public static IQKit init(@NonNull final Context context, @NonNull final String appId, @NonNull final String appSecret) {
        // This overload wraps the context, app id and secret into a new configuration and
        // delegates to the other overload, so the once-only rule applies to both.
        final IQKitConfiguration configuration = new IQKitConfiguration(context);
        configuration.setAppId(appId);
        configuration.setAppSecret(appSecret);
        return init(configuration);
    }

    @NonNull
    public static IQKit init(final IQKitConfiguration configuration) {
        // sInstance is assigned only after the constructor returns. So a constructor that throws
        // leaves the kit uninitialised, and init() may then be called again.
        if (sInstance == null) {
            sInstance = new IQKit(configuration);
        } else {
            throw new RuntimeException("IQKit already initialised");
        }

        return sInstance;
    }

    private IQKit(@NonNull final IQKitConfiguration configuration) {
        mConfiguration = configuration;

        // Joda time is set up before the component is built, so the startup calls below run after
        // it.
        JodaTimeAndroid.init(configuration.getContext());

        mIQKitComponent = DaggerIQKitComponent
                .builder()
                .iQKitModule(new IQKitModule(configuration))
                .build();

        // The returned updater is discarded. The call only forces the updater and its Bus,
        // ChannelStoreSet and ChannelService to be constructed at startup.
        mIQKitComponent.getChannelUpdater();

        // Log arguments are evaluated whatever the log level, so this line always creates the
        // TordevelService and its HTTP stack during construction.
        log.debug("tordevel service: {}", mIQKitComponent.getTordevelService());
        log.debug("iqkit server url: {}", mIQKitComponent.getConfiguration().getServerUrl());
    }

    @NonNull
    public static IQKit getInstance() {
        // This also throws while the constructor is still running, because sInstance is set only
        // after construction finishes.
        if (sInstance == null) {
            throw new RuntimeException("IQKit has not been initialised");
        }

        return sInstance;
    }

    /**
     * Get the low-level IQKit service
     */
    public TordevelService getTordevelService() {
        return mIQKitComponent.getTordevelService();
    }

    public SearchService getSearchService() {
        return mIQKitComponent.getSearchService();
    }

    @Nullable
    public Integer getUserAge() {
        return mUserAge;
    }

    public void setUserAge(@Nullable final Integer pUserAge) {
        mUserAge = pUserAge;
    }

    @Nullable
    public UserAccount.Gender getUserGender() {
        return mUserGender;
    }

    public void setUserGender(@Nullable final UserAccount.Gender pUserGender) {
        mUserGender = pUserGender;
    }

    @NonNull
    public IQKitComponent getIQKitComponent() {
        return mIQKitComponent;
    }

    @NonNull
    public IQKitConfiguration getConfiguration() { return mConfiguration; }
}

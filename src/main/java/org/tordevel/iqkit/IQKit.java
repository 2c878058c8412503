package org.tordevel.iqkit;

import android.content.Context;
import android.support.annotation.Nullable;

import lombok.NonNull;

import net.danlew.android.joda.JodaTimeAndroid;

import org.tordevel.iqkit.api.TordevelService;
import org.tordevel.iqkit.injection.IQKitModule;
import org.tordevel.iqkit.search.SearchService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Process-wide holder for the component and the current user details. init() must run exactly once
 * before getInstance() is used.
 */
public class IQKit {
  private static final Logger log = LoggerFactory.getLogger(IQKit.class);

  private static IQKit sInstance;

  private IQKitComponent mIQKitComponent;
  private IQKitConfiguration mConfiguration;

  @Nullable
  private Integer mUserAge;
  @Nullable
  private String mUserGender;

  /**
   * Initialise the IQKit object.
   * @param context A context object.
   * @param appId The application id.
   * @param appSecret The application secret.
   * @return The instance of the IQKit object.
   */
  public static IQKit init(@NonNull Context context, @NonNull String appId, @NonNull String appSecret) {
    // Each check names the null argument in the exception message.
    if (context == null) {
      throw new NullPointerException("context");
    }
    if (appId == null) {
      throw new NullPointerException("appId");
    }
    if (appSecret == null) {
      throw new NullPointerException("appSecret");
    }

    IQKitConfiguration config = new IQKitConfiguration(context);
    config.setAppId(appId);
    config.setAppSecret(appSecret);

    return init(config);
  }

  /**
   * Initialise the IQKit object.
   * @param config A prepared IQKitConfiguration object.
   * @return The instance of the IQKit object.
   */
  public static IQKit init(IQKitConfiguration config) {
    // A second init() throws even when given the same configuration, because nothing here clears
    // sInstance.
    if (sInstance == null) {
      sInstance = new IQKit(config);
      return sInstance;
    } else {
      throw new RuntimeException("IQKit already initialised");
    }
  }

  private IQKit(IQKitConfiguration config) {
    mConfiguration = config;

    // Joda time is set up before the component is built, so it is ready before any object that
    // needs it.
    JodaTimeAndroid.init(config.getContext());

    // Only IQKitModule is passed; every other module takes its default.
    mIQKitComponent = DaggerIQKitComponent.builder().iQKitModule(new IQKitModule(config)).build();

    // The returned updater is discarded: constructing it registers it on the bus and starts the
    // first fetch of the channels into the channel stores.
    mIQKitComponent.getChannelUpdater();

    // Calling the getter here forces TordevelService, and with it the HTTP stack, to be created
    // during init instead of on first use.
    log.debug("tordevel service: {}", mIQKitComponent.getTordevelService());
    log.debug("iqkit server url: {}", mIQKitComponent.getConfiguration().getServerUrl());
  }

  public static IQKit getInstance() {
    if (sInstance == null) {
      throw new RuntimeException("IQKit has not been initialised");
    }

    return sInstance;
  }

  public TordevelService getTordevelService() {
    return mIQKitComponent.getTordevelService();
  }

  public SearchService getSearchService() {
    return mIQKitComponent.getSearchService();
  }

  /**
   * Held only in memory on this instance; null means unset.
   */
  public void setUserAge(@Nullable Integer userAge) {
    mUserAge = userAge;
  }

  @Nullable
  public Integer getUserAge() {
    return mUserAge;
  }

  public void setUserGender(@Nullable String userGender) {
    mUserGender = userGender;
  }

  @Nullable
  public String getUserGender() {
    return mUserGender;
  }

  public IQKitComponent getIQKitComponent() {
    return mIQKitComponent;
  }

  public IQKitConfiguration getConfiguration() {
    return mConfiguration;
  }
}

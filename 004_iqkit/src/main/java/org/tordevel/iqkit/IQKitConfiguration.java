/*
 * Holds the settings an IQKit setup is built from: a server type chosen from three values, an
 * optional base Uri, an app id and secret, and a Context. getServerUrl() returns the base Uri when
 * one is set, and otherwise a BuildConfig constant picked by server type. The API version and the
 * other id are picked by server type alone, so setting a base Uri does not change them.
 */
package org.tordevel.iqkit;

import android.content.Context;
import android.net.Uri;

import lombok.NonNull;

public class IQKitConfiguration {
  public enum ServerType {
    DEV,
    STAGING,
    PRODUCTION
  }

  @NonNull
  private ServerType mServerType = ServerType.PRODUCTION;
  private Uri mBaseUri;
  private String mAppId;
  private String mAppSecret;
  private Context mContext;

  /**
   * The application Context is kept instead of the one passed in, so holding this object does not
   * keep a shorter-lived component such as an Activity alive.
   */
  public IQKitConfiguration(@NonNull Context context) {
    if (context == null) {
      throw new NullPointerException("context");
    }

    mContext = context.getApplicationContext();
  }

  /**
   * The base Uri takes precedence over the server type. For example, with DEV and no base Uri this
   * returns TORDEVEL_API_SERVER_URL_DEV, but once a base Uri is set that Uri's string is returned
   * for any server type. The default branch covers PRODUCTION.
   */
  public String getServerUrl() {
    if (mBaseUri != null) {
      return mBaseUri.toString();
    }

    switch (mServerType) {
      case DEV:
        return BuildConfig.TORDEVEL_API_SERVER_URL_DEV;
      case STAGING:
        return BuildConfig.TORDEVEL_API_SERVER_URL_STAGING;
      default:
        return BuildConfig.TORDEVEL_API_SERVER_URL_PROD;
    }
  }

  @NonNull
  public String getFacebookId() {
    switch (mServerType) {
      case DEV:
        return BuildConfig.FACEBOOK_ID_DEV;
      case STAGING:
        return BuildConfig.FACEBOOK_ID_STAGING;
      default:
        return BuildConfig.FACEBOOK_ID_PROD;
    }
  }

  @NonNull
  public String getApiVersion() {
    switch (mServerType) {
      case DEV:
        return BuildConfig.TORDEVEL_API_VERSION_DEV;
      case STAGING:
        return BuildConfig.TORDEVEL_API_VERSION_STAGING;
      default:
        return BuildConfig.TORDEVEL_API_VERSION_PROD;
    }
  }

  @NonNull
  public ServerType getServerType() {
    return mServerType;
  }

  public Uri getBaseUri() {
    return mBaseUri;
  }

  public String getAppId() {
    return mAppId;
  }

  public String getAppSecret() {
    return mAppSecret;
  }

  public Context getContext() {
    return mContext;
  }

  /**
   * Null is rejected so that the switches in the getters always have a value to branch on.
   */
  public void setServerType(@NonNull ServerType serverType) {
    if (serverType == null) {
      throw new NullPointerException("mServerType");
    }

    this.mServerType = serverType;
  }

  public void setBaseUri(Uri baseUri) {
    this.mBaseUri = baseUri;
  }

  public void setAppId(String appId) {
    this.mAppId = appId;
  }

  public void setAppSecret(String appSecret) {
    this.mAppSecret = appSecret;
  }

  /**
   * Unlike the constructor, this stores the given Context as it is, without taking its application
   * Context.
   */
  public void setContext(Context context) {
    this.mContext = context;
  }
}

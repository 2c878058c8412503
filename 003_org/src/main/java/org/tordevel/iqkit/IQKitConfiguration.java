/*
 * Holds the SDK settings: app credentials, the application Context, and which backend host to use.
 * The backend is chosen either by a ServerType preset or by a custom base Uri. The two setters
 * overwrite each other's field so the choice stays consistent, and getServerUrl and getFacebookId
 * resolve it to concrete values. With no setter called, the server type is PRODUCTION and there is
 * no base Uri.
 */
package org.tordevel.iqkit;

import android.content.Context;
import android.net.Uri;

import lombok.NonNull;

public class IQKitConfiguration {

  public static final String TORDEVEL_API_VERSION = "0.9";

  private String mAppId;
  private String mAppSecret;

  /**
   * The Android Application Context
   */
  private Context mContext;

  public static enum ServerType {
    DEV,
    STAGING,
    PRODUCTION,
    MNC,
    CUSTOM
  }

  /**
   * Server to use - defaults to production
   */
  @NonNull
  private ServerType mServerType = ServerType.PRODUCTION;

  /**
   * Allows user to specify a custom base Uri for the server -
   * overrides {@link ServerType} field if this value is set non-null
   */
  private Uri mBaseUri;

  public IQKitConfiguration(@NonNull Context context) {
    if (context == null) {
      throw new NullPointerException("context");
    }
    // Keeps the application Context rather than the passed one, so a configuration built from an
    // Activity does not hold that Activity.
    mContext = context.getApplicationContext();
  }

  /**
   * Switches the type to CUSTOM. Passing null leaves CUSTOM with no Uri, and getServerUrl then
   * falls back to the production URL.
   */
  public void setBaseUri(Uri baseUri) {
    mBaseUri = baseUri;
    mServerType = ServerType.CUSTOM;
  }

  /**
   * Clears any custom Uri so the preset takes effect. setServerType(CUSTOM) therefore also
   * resolves to the production URL.
   */
  public void setServerType(ServerType serverType) {
    mServerType = serverType;
    mBaseUri = null;
  }

  /**
   * A non-null base Uri wins over the enum. For example, setBaseUri followed by getServerUrl
   * returns that Uri's string whatever the type was before. CUSTOM without a Uri falls through to
   * the production host.
   */
  public String getServerUrl() {
    if (mBaseUri != null) {
      return mBaseUri.toString();
    }
    switch (mServerType) {
      case DEV:
        return "https://dev-api.example";
      case STAGING:
        return "https://staging-api.example";
      case MNC:
        return "https://partner-api.example";
      case PRODUCTION:
      case CUSTOM:
      default:
        return "https://cloud-api.example";
    }
  }

  /**
   * CUSTOM shares the dev id with DEV and STAGING, while MNC falls to the default production id.
   */
  public String getFacebookId() {
    switch (mServerType) {
      case DEV:
      case STAGING:
      case CUSTOM:
        return "FACEBOOK_APP_ID_DEV";
      case PRODUCTION:
      default:
        return "FACEBOOK_APP_ID";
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

  public void setAppId(String appId) {
    mAppId = appId;
  }

  public void setAppSecret(String appSecret) {
    mAppSecret = appSecret;
  }

  /**
   * Unlike the constructor, this stores the Context exactly as given, without taking its
   * application Context.
   */
  public void setContext(Context context) {
    mContext = context;
  }
}

package org.tordevel.iqkit;

/**
 * <p>Automatically generated class accessible during runtime for retrieving build flags, etc.</p>
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "org.tordevel.iqkit";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 6;
  public static final String VERSION_NAME = "0.9.3";
  public static final int APP_VERSION_CODE = 50;
  public static final String FACEBOOK_ID_DEV = "YOUR_FACEBOOK_APP_ID_DEV";
  public static final String FACEBOOK_ID_PROD = "YOUR_FACEBOOK_APP_ID_PROD";
  public static final String FACEBOOK_ID_STAGING = "YOUR_FACEBOOK_APP_ID_STAGING";
  public static final String TORDEVEL_API_REST_LOG_LEVEL = "";
  public static final String TORDEVEL_API_SERVER_URL_DEV = "https://dev-api.service.example";
  public static final String TORDEVEL_API_SERVER_URL_PROD = "https://api.service.example";
  public static final String TORDEVEL_API_SERVER_URL_STAGING = "https://st-api.service.example";
  public static final String TORDEVEL_API_VERSION_DEV = "0.12";
  public static final String TORDEVEL_API_VERSION_PROD = "0.12";
  public static final String TORDEVEL_API_VERSION_STAGING = "0.12";
}

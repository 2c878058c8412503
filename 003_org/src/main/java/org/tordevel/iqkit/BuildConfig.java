package org.tordevel.iqkit;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "org.tordevel.iqkit";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 6;
    public static final String VERSION_NAME = "0.9.1";
    // Fields from build type: release
    public static final String FACEBOOK_ID_DEV = "FACEBOOK_APP_ID_DEV";
    public static final String FACEBOOK_ID_PROD = "FACEBOOK_APP_ID_PROD";
    public static final String TORDEVEL_API_REST_LOG_LEVEL = "";
    public static final String TORDEVEL_API_SERVER_URL_DEV = "https://dev-api.example";
    public static final String TORDEVEL_API_SERVER_URL_MNC = "https://mnc-api.example";
    public static final String TORDEVEL_API_SERVER_URL_PROD = "https://prod-api.example";
    public static final String TORDEVEL_API_SERVER_URL_STAGING = "http://staging-api.example";
    public static final String TORDEVEL_API_VERSION = "0.9";
}

/*
 * Holds the SDK settings: which backend environment to use, an optional explicit base URI, app
 * credentials and an application context. Environment-specific values come from BuildConfig
 * constants. The server URL prefers an explicitly set base URI over the server type, while the
 * Facebook id and API version depend on the server type alone. The server type defaults to
 * PRODUCTION, and getters read the current field values each time, so setters may be called in any
 * order.
 */
package org.tordevel.iqkit;

import android.content.Context;
import android.net.Uri;

import lombok.NonNull;

public class IQKitConfiguration {
    /**
     * Selects which group of BuildConfig constants the environment-dependent getters return.
     */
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
     * <p>Creates an instance of {@link IQKitConfiguration}.</p>
     *
     * @param context Context to retrieve assets, resources, etc from. The application context is
     *                copied from it.
     */
    public IQKitConfiguration(@NonNull Context context) {
        if (context == null) {
            throw new NullPointerException("context");
        }
        // Only the application context is kept, not the context that was passed in.
        mContext = context.getApplicationContext();
    }

    /**
     * A non-null base URI overrides the server type completely: with type DEV and a base URI set,
     * the URI's string form is returned and the DEV constant is ignored.
     */
    public String getServerUrl() {
        if (mBaseUri != null)
            return mBaseUri.toString();
        return getServerUrl(mServerType);
    }

    public static String getServerUrl(ServerType serverType) {
        switch (serverType) {
            case DEV:
                return BuildConfig.TORDEVEL_API_SERVER_URL_DEV;
            case STAGING:
                return BuildConfig.TORDEVEL_API_SERVER_URL_STAGING;
            case PRODUCTION:
                return BuildConfig.TORDEVEL_API_SERVER_URL_PROD;
        }
        // Reached only if the value matches no case; a null serverType throws NullPointerException
        // at the switch instead of getting here.
        return BuildConfig.TORDEVEL_API_SERVER_URL_PROD;
    }

    public String getFacebookId() {
        switch (mServerType) {
            case DEV:
                return BuildConfig.FACEBOOK_ID_DEV;
            case STAGING:
                return BuildConfig.FACEBOOK_ID_STAGING;
            // PRODUCTION and any other type not listed above get the production id.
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
            case PRODUCTION:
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
     * Rejecting null keeps the switches in getFacebookId, getApiVersion and getServerUrl from ever
     * seeing a null type.
     */
    public void setServerType(@NonNull ServerType mServerType) {
        if (mServerType == null) {
            throw new NullPointerException("mServerType");
        }
        this.mServerType = mServerType;
    }

    /**
     * Setting null makes getServerUrl resolve from the server type again.
     */
    public void setBaseUri(Uri mBaseUri) {
        this.mBaseUri = mBaseUri;
    }

    public void setAppId(String mAppId) {
        this.mAppId = mAppId;
    }

    public void setAppSecret(String mAppSecret) {
        this.mAppSecret = mAppSecret;
    }

    /**
     * Unlike the constructor, this stores the given context as is, without taking its application
     * context, and it accepts null.
     */
    public void setContext(Context mContext) {
        this.mContext = mContext;
    }


}

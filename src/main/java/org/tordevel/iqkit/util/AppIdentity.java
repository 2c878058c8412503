/*
 * Reads app and device identity from an injected Context, handing version lookups to PackageUtils
 * and reading the device id from the secure settings.
 */
package org.tordevel.iqkit.util;

import android.content.Context;
import android.provider.Settings;

import javax.inject.Inject;

import lombok.NonNull;

public class AppIdentity {

    @NonNull
    private final Context mContext;

    @Inject
    public AppIdentity(@NonNull Context context) {
        mContext = context;
    }

    @NonNull
    public String getPackageName() {
        return mContext.getPackageName();
    }

    @NonNull
    public String getVersionName() {
        return PackageUtils.getVersionName(mContext);
    }

    public int getVersionCode() {
        return PackageUtils.getVersionCode(mContext);
    }

    /**
     * Returns the ANDROID_ID secure setting, or null when no context is held.
     */
    public String getDeviceId() {

        String androidID = null;
        if (mContext != null) {
            androidID = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return androidID;
    }


    /**
     * Static and context-free: it returns the same literal string on every call.
     */
    public static String getAppId() {
        return "YOUR_APP_ID";
    }
}

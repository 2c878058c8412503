/*
 * Stand-in written for this project for the Metaio AR SDK (an AR engine and renderer with native
 * code, served by no registry): only what org.tordevel.iqkit.ar.ArActivity uses, doing nothing or
 * the least that lets ArActivity run.
 */
package com.metaio.cloud.plugin;

import android.content.Context;

public class MetaioCloudPlugin {
    public static boolean isDebuggable;

    /**
     * Returns 0, success. The first argument is passed as null by the caller and ignored.
     */
    public static int initialize(Object unused, Context context) {
        return 0;
    }
}

/*
 * Stand-in written for this project for the Metaio AR SDK (an AR engine and renderer with native
 * code, served by no registry): only what org.tordevel.iqkit.ar.ArActivity uses, doing nothing or
 * the least that lets ArActivity run.
 */
package com.metaio.sdk;

import android.util.Log;

public class MetaioDebug {
    private static final String TAG = "MetaioDebug";

    public static void log(int level, String message) {
        Log.println(level, TAG, message);
    }

    public static void printStackTrace(int level, Throwable e) {
        Log.println(level, TAG, Log.getStackTraceString(e));
    }
}

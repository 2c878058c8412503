/*
 * Stand-in written for this project for the Metaio AR SDK (an AR engine and renderer with native
 * code, served by no registry): only what org.tordevel.iqkit.ar.ArActivity uses, doing nothing or
 * the least that lets ArActivity run.
 */
package com.metaio.sdk.jni;

public class IMetaioSDKAndroid {
    /**
     * There are no native libraries to load.
     */
    public static boolean loadNativeLibs() {
        return true;
    }
}

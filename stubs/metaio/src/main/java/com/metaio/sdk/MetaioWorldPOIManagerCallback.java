/*
 * Stand-in written for this project for the Metaio AR SDK (an AR engine and renderer with native
 * code, served by no registry): only what org.tordevel.iqkit.ar.ArActivity uses, doing nothing or
 * the least that lets ArActivity run.
 */
package com.metaio.sdk;

import android.app.Activity;

import com.metaio.sdk.jni.ByteBuffer;

public class MetaioWorldPOIManagerCallback {
    public MetaioWorldPOIManagerCallback(Activity activity) {
    }

    /**
     * Called by the SDK for a screenshot; the stand-in takes none and handles it by doing nothing.
     */
    public void shareScreenshot(ByteBuffer image, boolean saveToGalleryWithoutDialog) {
    }
}

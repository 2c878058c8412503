/*
 * Stand-in written for this project for the Metaio AR SDK (an AR engine and renderer with native
 * code, served by no registry): only what org.tordevel.iqkit.ar.ArActivity uses, doing nothing or
 * the least that lets ArActivity run.
 */
package com.metaio.cloud.plugin.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class MetaioCloudUtils {
    /**
     * Writes bitmap to directory/filename; true when written. The last argument's meaning is not
     * known from the caller and it is ignored.
     */
    public static boolean writeToFile(Bitmap bitmap, Bitmap.CompressFormat format, int quality, String directory,
            String filename, boolean unused) throws IOException {
        new File(directory).mkdirs();
        try (OutputStream out = new FileOutputStream(new File(directory, filename))) {
            return bitmap.compress(format, quality, out);
        }
    }

    /**
     * Adds bitmap to the device's pictures.
     */
    public static void saveScreenshot(Bitmap bitmap, Context context, String filename) {
        MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, filename, null);
    }
}

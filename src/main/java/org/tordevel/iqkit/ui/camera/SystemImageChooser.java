/*
 * Launches the system's image-picking UI, offering a document picker for images plus camera
 * capture into a temporary file in the public DCIM folder. The constructor reserves that file name
 * and, once, looks up which activities can handle the chooser intent; isAvailable and
 * startForResult both depend on that list. After startForResult, the result Intent goes to
 * getImageUri, which prefers a returned data URI and otherwise uses the temp file if the camera
 * wrote it.
 */
package org.tordevel.iqkit.ui.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.inject.Inject;

import lombok.NonNull;

import org.tordevel.iqkit.ui.R;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SystemImageChooser implements ImageChooser {

    private static final Logger log = LoggerFactory.getLogger(SystemImageChooser.class);

    private static final String INTENT_TYPE_FILTER_IMAGES = "image/*";

    @NonNull private final Context mContext;
    @NonNull private final List<ResolveInfo> mActivities;
    /**
     * Null if the temp file could not be created; the camera then gets no output target, and
     * getImageUri can only return a data URI.
     */
    private File mTempImage;

    @Inject
    public SystemImageChooser(@NonNull Context context) {
        if (context == null) throw new NullPointerException("context");  // NOSONAR
        mContext = context;
        // Looked up only once, so handlers installed or removed later aren't seen by this
        // instance.
        mActivities = context.getPackageManager().queryIntentActivities(intent(), 0);
        try {
            File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            mTempImage = File.createTempFile("tordevel-camera", ".jpg", directory);
            // Deletes the empty file right away so only its unique name is kept; the file existing
            // later means the camera wrote a photo there.
            mTempImage.delete();
            log.debug("temp image: {}", mTempImage);
        } catch (IOException e) {
            log.error("error creating temporary image file", e);
        }
    }

    @Override
    public boolean isAvailable() {
        return !mActivities.isEmpty();
    }

    @Override
    public void startForResult(@NonNull Activity activity, int requestCode) {
        if (activity == null) throw new NullPointerException("activity"); // NOSONAR
        // Clears any photo from an earlier capture so getImageUri cannot return an old image.
        if (mTempImage != null) mTempImage.delete();
        // With several handlers, the intent is wrapped in a titled chooser; with exactly one it is
        // started directly; with none, nothing starts and no result arrives.
        if (mActivities.size() > 1) {
            activity.startActivityForResult(chooser(), requestCode);
        } else if (mActivities.size() == 1) {
            activity.startActivityForResult(intent(), requestCode);
        }
    }

    @Override
    public void startForResult(@NonNull Fragment fragment, int requestCode) {
        if (fragment == null) throw new NullPointerException("fragment"); // NOSONAR
        if (mTempImage != null) mTempImage.delete();
        if (mActivities.size() > 1) {
            fragment.startActivityForResult(chooser(), requestCode);
        } else if (mActivities.size() == 1) {
            fragment.startActivityForResult(intent(), requestCode);
        }
    }

    @Override
    public Uri getImageUri(Intent data) {
        // A data URI, as the document picker returns, takes precedence over the camera's temp
        // file.
        if (data != null && data.getData() != null) {
            return data.getData();
        } else if (mTempImage != null && mTempImage.exists()) {
            return Uri.fromFile(mTempImage);
        }
        return null;
    }

    @NonNull
    private Intent chooser() {
        return Intent.createChooser(intent(), mContext.getResources().getString(R.string.choose_image));
    }

    @NonNull
    private Intent intent() {

        Intent intentOpenDocument = new Intent(Intent.ACTION_OPEN_DOCUMENT, null);
        intentOpenDocument.setType(INTENT_TYPE_FILTER_IMAGES);
        intentOpenDocument.addCategory(Intent.CATEGORY_OPENABLE);

        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera intent is passed as an initial intent so it appears next to the document
        // pickers in the same chooser.
        Intent extraIntents[] = { intentCamera };
        if (mTempImage != null) {
            intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTempImage));
            log.debug("extra output: {}", Uri.fromFile(mTempImage));
        }

        // The returned intent is itself an ACTION_CHOOSER, so chooser() wraps one chooser inside
        // another.
        Intent intent = new Intent(Intent.ACTION_CHOOSER);
        intent.putExtra(Intent.EXTRA_INTENT, intentOpenDocument);
        intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);

        return intent;
    }


}

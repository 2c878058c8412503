/*
 * Hosts a full-screen augmented reality view built on an ARMetaioCloudPluginManager. The static
 * start helpers put a channel id into the launching intent. onCreate builds the manager and its
 * POI callback, inflates the overlay and starts the plugin, and each lifecycle callback then
 * forwards to the matching manager method. onStart attaches the overlay and selects the channel,
 * so it relies on onCreate having built both. Screenshots shared from the AR content arrive
 * through the POI callback and are written as JPEG files to the external cache, then either
 * offered through a share chooser or saved to the gallery.
 */
package org.tordevel.iqkit.ar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.common.base.Preconditions;
import com.metaio.cloud.plugin.MetaioCloudPlugin;
import com.metaio.cloud.plugin.util.MetaioCloudUtils;
import com.metaio.cloud.plugin.view.ARMetaioCloudPluginManager;
import com.metaio.sdk.MetaioDebug;
import com.metaio.sdk.MetaioWorldPOIManagerCallback;
import com.metaio.sdk.jni.ByteBuffer;
import com.metaio.sdk.jni.DataSourceEvent;
import com.metaio.sdk.jni.IMetaioSDKAndroid;

import java.io.File;
import java.util.Date;

import lombok.NonNull;

import org.tordevel.iqkit.ui.BaseActivity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ArActivity extends BaseActivity {

    private static final Logger log = LoggerFactory.getLogger(ArActivity.class);

    /**
     * Intent extra key that carries the channel id from getStartIntent to onCreate.
     */
    private static final String EXTRA_CHANNEL_ID = "channelId";
    /**
     * Channel used by the overloads that take no channel id.
     */
    private static final int DEFAULT_CHANNEL_ID = 284853;
    private static final String IMAGE_JPEG = "image/jpeg";

    static {
        // Runs once when the class is loaded, so the native libraries are in place before any
        // instance creates the plugin manager.
        IMetaioSDKAndroid.loadNativeLibs();
    }

    @NonNull
    private ARMetaioCloudPluginManager mMetaioCloudPluginManager;

    @NonNull
    private MetaioWorldPOIManagerCallback mMetaioWorldPOIManagerCallback;

    @NonNull
    private ViewGroup mOverlayViewGroup;

    @NonNull
    private ProgressBar mProgressBar;

    /**
     * Read from the launching intent in onCreate and passed to the manager on every onStart.
     */
    private int mChannelId;

    public static void start(@NonNull final Context context) {
        start(context, DEFAULT_CHANNEL_ID);
    }

    public static void start(@NonNull final Context context, final int channelId) {
        context.startActivity(getStartIntent(context, channelId));
    }

    @NonNull
    public static Intent getStartIntent(@NonNull final Context context) {
        return getStartIntent(context, DEFAULT_CHANNEL_ID);
    }

    @NonNull
    public static Intent getStartIntent(@NonNull final Context context, final int channelId) {
        final Intent intent = new Intent(context, ArActivity.class);
        intent.putExtra(EXTRA_CHANNEL_ID, channelId);
        return intent;
    }

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MetaioCloudPlugin.isDebuggable = false;
        // The overrides route plugin progress and server events into this activity; progress calls
        // may come from other threads, so the view updates are posted with runOnUiThread.
        mMetaioCloudPluginManager = new ARMetaioCloudPluginManager(this) {

            @Override
            public void onServerEvent(final DataSourceEvent event) {
                log.debug("onServerEvent: {}", event);
            }

            @Override
            public MetaioWorldPOIManagerCallback getMetaioWorldPOIManagerCallback() {
                // Reads the field when called rather than capturing it, so it returns the callback
                // assigned just below, provided the manager asks only after onCreate has set it.
                return mMetaioWorldPOIManagerCallback;
            }

            @Override
            public void showProgress(final boolean show) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        mProgressBar.setIndeterminate(true);
                        mProgressBar.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
                    }

                });
            }

            @Override
            public void showProgressBar(final float progress, final boolean show) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        mProgressBar.setIndeterminate(false);
                        // The float is truncated, so a progress of 42.7 shows as 42.
                        mProgressBar.setProgress((int) progress);
                        mProgressBar.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
                    }

                });
            }

        };
        mMetaioWorldPOIManagerCallback = new MetaioWorldPOIManagerCallback(this) {
            @Override
            public void shareScreenshot(final ByteBuffer image, final boolean saveToGalleryWithoutDialog) {
                // The base handling runs first and the local save-and-share logic follows it.
                super.shareScreenshot(image, saveToGalleryWithoutDialog);
                handleShareScreenShot(image, saveToGalleryWithoutDialog);
            }
        };
        // Called only after both the manager and its POI callback exist.
        mMetaioCloudPluginManager.onActivityCreated();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // A missing extra yields -1, which checkArgument rejects with an IllegalArgumentException;
        // a caller that passes -1 as the channel id is rejected the same way.
        mChannelId = getIntent().getIntExtra(EXTRA_CHANNEL_ID, -1);
        Preconditions.checkArgument(mChannelId != -1);
        // Inflated without a parent so that onStart can attach it with addContentView.
        mOverlayViewGroup = (ViewGroup) getLayoutInflater().inflate(R.layout.metaio_ar_activity, null, false);
        mProgressBar = (ProgressBar) mOverlayViewGroup.findViewById(R.id.progress);
        // A return of 0 counts as success; only then is the web view set up and live mode switched
        // on, while any other value shows a dialog whose button finishes the activity.
        if (MetaioCloudPlugin.startJunaio(null, getApplicationContext()) == 0) {
            mMetaioCloudPluginManager.initARELWebView(mOverlayViewGroup);
            mMetaioCloudPluginManager.mIsInLiveMode = true;
        } else {
            buildDialog()
                    .setMessage(R.string.failed_to_init_ar)
                    .setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            finish();
                        }

                    })
                    .show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMetaioCloudPluginManager.onActivityDestroyed();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mMetaioCloudPluginManager.onActivityStarted();
        // onStart runs again after every onStop while the overlay stays attached, so it is added
        // only when it has no parent yet; adding a view that already has a parent would throw.
        if (mOverlayViewGroup.getParent() == null) {
            addContentView(mOverlayViewGroup,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // The channel is set again on every start, not only the first.
        mMetaioCloudPluginManager.setChannel(mChannelId);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mMetaioCloudPluginManager.onActivityStopped();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMetaioCloudPluginManager.onActivityResumed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMetaioCloudPluginManager.onActivityPaused();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mMetaioCloudPluginManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mMetaioCloudPluginManager.onActivityConfigurationChanged(newConfig);
    }


    /**
     * Decodes the screenshot bytes into a bitmap and writes it as a quality-100 JPEG into a
     * screenshots folder under the external cache. On success it either opens a share chooser for
     * that file or, when saveToGalleryWithoutDialog is true, hands the bitmap to saveScreenshot. A
     * failed write is logged and shown as an error toast, while an exception is only logged, with
     * no toast.
     */
    private void handleShareScreenShot(final ByteBuffer image, final boolean saveToGalleryWithoutDialog) {

        final byte[] bytes = image.getBuffer();
        final Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

        final String cacheDirPath = new File(this.getExternalCacheDir(), "screenshots").getAbsolutePath();
        // The name has one-second resolution, so two screenshots taken within the same second get
        // the same name.
        final String filename =
                "screenshot-" + DateFormat.format("yyyy-MM-dd-hh-mm-ss", new Date())
                        + ".jpg";
        try {
            final boolean result = MetaioCloudUtils.writeToFile(
                    bmp,
                    Bitmap.CompressFormat.JPEG,
                    100,
                    cacheDirPath,
                    filename,
                    false);
            if (result) {
                if (!saveToGalleryWithoutDialog) {
                    final Intent intent = new Intent(Intent.ACTION_SEND);
                    // The stream Uri points at the file just written, rebuilt from the same
                    // directory and name.
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(cacheDirPath, filename)));
                    intent.setType(IMAGE_JPEG);
                    this.startActivity(Intent.createChooser(intent, "Share"));
                } else {
                    MetaioCloudUtils.saveScreenshot(bmp, this.getApplicationContext(), filename);
                }
            } else {
                MetaioDebug.log(Log.ERROR, "onScreenshot: Failed to write screenshot to file");
                Toast.makeText(this, R.string.error, Toast.LENGTH_LONG).show();
            }
        } catch (final Exception e) {
            MetaioDebug.log(Log.ERROR, "onScreenshot: Exception when saving screenshot");
            MetaioDebug.printStackTrace(Log.ERROR, e);
        }

    }

}

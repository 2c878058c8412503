/*
 * Hosts an augmented-reality screen driven by the Metaio cloud plugin. Static start helpers build
 * an intent carrying a channel id. onCreate creates the plugin manager and a screenshot callback,
 * inflates an overlay holding a progress bar, and either initializes the plugin or shows a dialog
 * that closes the activity. Each later lifecycle callback calls the superclass first and then the
 * matching plugin manager method, and onStart attaches the overlay and applies the channel.
 * Screenshots from the plugin are written as JPEG to an external cache folder, then either offered
 * through a share chooser or saved to the gallery.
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
import android.view.WindowManager.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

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

import org.tordevel.iqkit.IQKit;
import org.tordevel.iqkit.IQKitConfiguration;
import org.tordevel.iqkit.ui.app.BaseActivity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ArActivity extends BaseActivity {

	static {
		// Runs once when the class is initialized, so the native SDK libraries are loaded before
		// any instance creates plugin objects.
		IMetaioSDKAndroid.loadNativeLibs();
	}

	/**
	 * Intent extra key: getStartIntent writes the channel id under it and onCreate reads it back.
	 */
	private static final String EXTRA_CHANNEL_ID = "channelId";
	
	/**
	 * Standard channel id
	 */
	private static final int DEFAULT_CHANNEL_ID = 284853;
	
	static final Logger log = LoggerFactory.getLogger(ArActivity.class);
	
	private static final String IMAGE_JPEG = "image/jpeg";

	/**
	 * Read from the intent in onCreate, -1 when the extra is absent, and passed to setChannel on
	 * every onStart.
	 */
	private int mChannelId;
	
	@NonNull ProgressBar mProgressBar;
	
	public static void start(@NonNull Context context) {
		if ( context == null ) {
			throw new NullPointerException("context");
		}
		
		start(context, DEFAULT_CHANNEL_ID);
	}
	
	public static void start(@NonNull Context context, int channelId) {
		if ( context == null ) {
			throw new NullPointerException("context");
		}

		context.startActivity(getStartIntent(context, channelId));
	}
	
	public static @NonNull Intent getStartIntent(@NonNull Context context) {
		if ( context == null ) {
			throw new NullPointerException("context");
		}
		
		return getStartIntent(context, DEFAULT_CHANNEL_ID);
	}
	
	/**
	 * Builds an explicit intent for this activity and stores the channel id as given, with no
	 * range check; ArInstructionHandler only passes positive ids and otherwise uses the default
	 * overload.
	 */
	public static @NonNull Intent getStartIntent(@NonNull Context context, int channelId) {
		if ( context == null ) {
			throw new NullPointerException("context");
		}
		
		Intent intent = new Intent(context, ArActivity.class);
		intent.putExtra(EXTRA_CHANNEL_ID, channelId);
		
		return intent;
	}
	
	/**
	 * Assigned in onCreate; every other lifecycle override dereferences it, so they rely on
	 * onCreate having run first.
	 */
	@NonNull private ARMetaioCloudPluginManager mMetaioCloudPluginManager;
	
	@Override
	@SuppressLint("InflateParams")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		hideActionBar();
		
		IQKitConfiguration configuration = IQKit.getInstance().getConfiguration();
		// Plugin debug mode is on only when the configured server type is DEV.
		MetaioCloudPlugin.isDebuggable = configuration.getServerType() == IQKitConfiguration.ServerType.DEV;
		
		mMetaioCloudPluginManager = new ARMetaioCloudPluginManager(this) {
			@Override
			public void onServerEvent(DataSourceEvent event) {
				log.debug("onServerEvent: {}", event);
			}
			
			@Override
			public MetaioWorldPOIManagerCallback getMetaioWorldPOIManagerCallback() {
				// The field is read when this is called, so it returns the callback created just
				// after this block only once that assignment has run.
				return mMetaioWorldPOIManagerCallback;
			};
			
			@Override
			public void showProgress(final boolean show) {
				// Posted with runOnUiThread so the progress bar is touched only on the UI thread,
				// whatever thread calls this.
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
						// The float is truncated, so 42.7 becomes 42; ProgressBar clamps the value
						// to its range, which is 0 to 100 unless a max is set.
						mProgressBar.setProgress((int) progress);
						mProgressBar.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
					}
				});
			}
		};
		
		mMetaioWorldPOIManagerCallback = new MetaioWorldPOIManagerCallback(this) {
			@Override
			public void shareScreenshot(ByteBuffer image, boolean saveToGalleryWithoutDialog) {
				// Keeps the base callback behaviour, then adds this activity's own file, share and
				// gallery handling.
				super.shareScreenshot(image, saveToGalleryWithoutDialog);
				handleShareScreenShot(image, saveToGalleryWithoutDialog);
			};
		};
		
		mMetaioCloudPluginManager.onActivityCreated();
		
		getWindow().addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);

		// -1 is the fallback when the activity was started without the channel extra.
		mChannelId = getIntent().getIntExtra(EXTRA_CHANNEL_ID, -1);
		
		// Inflated without a parent; onStart attaches it to the content view.
		mOverlayViewGroup = (ViewGroup) getLayoutInflater().inflate(R.layout.metaio_ar_activity, null, false);
		mProgressBar = (ProgressBar) mOverlayViewGroup.findViewById(R.id.progress);
		// A return of 0 counts as success; only then are the AREL web view and live mode set up,
		// otherwise the user sees an error dialog.
		if (MetaioCloudPlugin.initialize(null, getApplicationContext()) == 0) {
			mMetaioCloudPluginManager.initARELWebView(mOverlayViewGroup);
			mMetaioCloudPluginManager.mIsInLiveMode = true;
		} else {
			buildDialog()
			.setMessage(R.string.failed_to_init_ar)
			.setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Closing the dialog ends the activity, because it cannot run without the
					// plugin.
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
		// onStart runs again after every onStop, and adding a view that already has a parent
		// throws IllegalStateException, so the overlay is added only the first time.
		if (mOverlayViewGroup.getParent() == null) {
			addContentView(mOverlayViewGroup, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		
		// The channel is reapplied on every start, not only once after creation.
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		mMetaioCloudPluginManager.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		mMetaioCloudPluginManager.onActivityConfigurationChanged(newConfig);
	}

	private @NonNull ViewGroup mOverlayViewGroup;
	@NonNull MetaioWorldPOIManagerCallback mMetaioWorldPOIManagerCallback;

	/**
	 * Decodes the plugin's image bytes, writes them as quality-100 JPEG under screenshots in the
	 * external cache with a timestamp name, then shares or saves the file. The name has one-second
	 * resolution, so two screenshots in the same second share a name.
	 */
	@SuppressWarnings("deprecation")
	private void handleShareScreenShot(ByteBuffer image, boolean saveToGalleryWithoutDialog) {
		byte[] bytearray = image.getBuffer();
		Bitmap bitmap = BitmapFactory.decodeByteArray(bytearray, 0, bytearray.length);
		String cacheDirPath = new File(getExternalCacheDir(), "screenshots").getAbsolutePath();
		String filename = "screenshot-" + DateFormat.format("yyyy-MM-dd-kk-mm-ss", new Date()) + ".jpg";
		try {
			boolean result = MetaioCloudUtils.writeToFile(
				bitmap, Bitmap.CompressFormat.JPEG, 100, cacheDirPath, filename, false);
			if (result) {
				if (!saveToGalleryWithoutDialog) {
					Intent intent = new Intent(Intent.ACTION_SEND);
					// Shares the cached file itself through a file Uri and a chooser.
					intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(cacheDirPath, filename)));
					intent.setType(IMAGE_JPEG);
					startActivity(Intent.createChooser(intent, "Share"));
				} else {
					// The gallery path skips the share dialog and saves the decoded bitmap under
					// the same filename.
					MetaioCloudUtils.saveScreenshot(bitmap, getApplicationContext(), filename);
				}
			} else {
				MetaioDebug.log(Log.ERROR, "onScreenshot: Failed to write screenshot to file");
				// A toast appears only when writeToFile returns false; exceptions are just logged
				// below.
				Toast.makeText(this, R.string.error, Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			MetaioDebug.log(Log.ERROR, "onScreenshot: Exception when saving screenshot");
			MetaioDebug.printStackTrace(Log.ERROR, e);
		}
	}


}

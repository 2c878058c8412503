package org.tordevel.iqkit.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import lombok.NonNull;

public final class AppStoreUtils {

	private static final String AMAZON_INSTALLER_NAME = "com.amazon.venezia";

	private AppStoreUtils() {
		throw new AssertionError("No instances.");
	}

	/**
	 * The store page of this app: Amazon's when Amazon installed it, otherwise Google Play's. The
	 * store app is used when one is installed, otherwise the store's web page.
	 */
	@NonNull
	public static Intent openAppStoreIntent(@NonNull final Context context) {
		// Otherwise opens the debug version of our app, not the "release" one
		final String appPackageName = context.getPackageName().replace(".debug", "").replace(".staging", "");
		final boolean amazon = AMAZON_INSTALLER_NAME.equals(PackageUtils.getInstallerPackageName(context));
		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse((amazon ? "amzn://apps/android?p=" : "market://details?id=") + appPackageName));
		if (intent.resolveActivity(context.getPackageManager()) == null) {
			intent.setData(Uri.parse((amazon ? "http://www.amazon.com/gp/mas/dl/android?p=" : "http://play.google.com/store/apps/details?id=") + appPackageName));
		}
		return intent;
	}

}

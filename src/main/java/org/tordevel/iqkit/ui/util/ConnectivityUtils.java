package org.tordevel.iqkit.ui.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import lombok.NonNull;

public final class ConnectivityUtils {

	private ConnectivityUtils() {
		throw new AssertionError("No instances.");
	}

	/**
	 * Whether the active network is connected; false when there is no active network.
	 */
	public static boolean hasConnection(@NonNull final Context context) {
		final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

}

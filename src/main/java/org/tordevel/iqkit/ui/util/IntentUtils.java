/*
 * Shares a link as plain text through a system chooser titled with the share string, so the user
 * picks the receiving app each time.
 */
package org.tordevel.iqkit.ui.util;

import android.content.Context;
import android.content.Intent;

import lombok.NonNull;

import org.tordevel.iqkit.ui.R;

public final class IntentUtils {

	private IntentUtils() {
		// Throws so the class only ever serves its static helpers.
		throw new AssertionError("No instances.");
	}

	/**
	 * Opens a chooser that shares the url as plain text.
	 */
	public static void shareTordevelContent(@NonNull final Context context, @NonNull final String url) {
		final Intent intent = new Intent(Intent.ACTION_SEND)
				.setType("text/plain")
				.putExtra(Intent.EXTRA_TEXT, url);
		context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)));
	}

}

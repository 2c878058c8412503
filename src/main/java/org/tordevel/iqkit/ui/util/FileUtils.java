/*
 * Formats a byte count as text using 1024-based units. The Uri, path and File overloads all funnel
 * into the long version, and a file that does not exist counts as 0 bytes.
 */
package org.tordevel.iqkit.ui.util;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.support.annotation.NonNull;

import java.io.File;

public final class FileUtils {

	private static final String HUMAN_READABLE_BYTES_FORMAT = "%.2f%sB";
	private static final String HUMAN_READABLE_BYTES_UNIT = "KMGTPE";
	private static final int BYTES_UNIT_MULTIPLIER = 1024;

	private FileUtils() {
		throw new AssertionError("No instances.");
	}

	@NonNull
	public static String humanReadableByteCount(@NonNull final Uri uri) {
		return humanReadableByteCount(uri.getPath());
	}

	@NonNull
	public static String humanReadableByteCount(@NonNull final String path) {
		return humanReadableByteCount(new File(path));
	}

	@NonNull
	public static String humanReadableByteCount(@NonNull final File file) {
		return humanReadableByteCount(file.exists() ? file.length() : 0);
	}

	@SuppressLint("DefaultLocale")
	@NonNull
	public static String humanReadableByteCount(final long bytes) {
		// Values below 1024, including negative ones, are printed raw, for example 512 gives
		// "512B".
		if (bytes < BYTES_UNIT_MULTIPLIER) {
			return bytes + "B";
		}
		// The exponent is the floored base-1024 logarithm. For example, 1536 gives exp 1, prefix
		// 'K' and 1536/1024 = 1.5, so the result is "1.50KB".
		final int exp = (int) (Math.log(bytes) / Math.log(BYTES_UNIT_MULTIPLIER));
		// A long is below 1024^7, so exp is at most 6 and the index stays within the six prefixes.
		final char pre = HUMAN_READABLE_BYTES_UNIT.charAt(exp - 1);
		return String.format(HUMAN_READABLE_BYTES_FORMAT,
				bytes / Math.pow(BYTES_UNIT_MULTIPLIER, exp), pre);
	}

}

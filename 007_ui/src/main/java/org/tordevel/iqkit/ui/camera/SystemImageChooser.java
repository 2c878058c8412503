/*
 * Launches the platform's image picker for a result, from either an activity or a fragment. The
 * constructor looks up the activities that handle the image intent once and caches them, so
 * isAvailable and both launch methods depend on that one lookup. With several handlers, a chooser
 * titled from the choose_image string is shown. With exactly one handler, the plain intent is
 * started directly. With none, the launch methods return without starting anything.
 */
package org.tordevel.iqkit.ui.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.support.v4.app.Fragment;

import java.util.List;

import javax.inject.Inject;

import lombok.NonNull;

import org.tordevel.iqkit.ui.R;

public final class SystemImageChooser implements ImageChooser {

	private static final String INTENT_TYPE_FILTER_IMAGES = "image/*";

	@NonNull
	private final Context mContext;

	@NonNull
	private final List<ResolveInfo> mActivities;

	@Inject
	public SystemImageChooser(@NonNull Context context) {
		if (context == null)
			throw new NullPointerException("context");

		mContext = context;
		// Queries the same intent that the launch methods later send, so the cached count matches
		// what they start.
		mActivities = context.getPackageManager().queryIntentActivities(intent(), 0);
	}

	@Override
	public boolean isAvailable() {
		return !mActivities.isEmpty();
	}

	@Override
	public void startForResult(@NonNull Activity activity, int requestCode) {
		if (activity == null)
			throw new NullPointerException("activity");

		if (mActivities.size() > 1) {
			activity.startActivityForResult(chooser(), requestCode);
		} else if (mActivities.size() == 1) {
			activity.startActivityForResult(intent(), requestCode);
		}
	}

	@Override
	public void startForResult(@NonNull Fragment fragment, int requestCode) {
		if (fragment == null)
			throw new NullPointerException("fragment");

		if (mActivities.size() > 1) {
			fragment.startActivityForResult(chooser(), requestCode);
		} else if (mActivities.size() == 1) {
			fragment.startActivityForResult(intent(), requestCode);
		}
	}

	@NonNull
	private Intent chooser() {
		return Intent.createChooser(intent(), mContext.getResources().getString(R.string.choose_image));
	}

	@NonNull
	private static Intent intent() {
		return new Intent(action())
				.addCategory(Intent.CATEGORY_OPENABLE)
				.setType(INTENT_TYPE_FILTER_IMAGES);
	}

	@NonNull
	private static String action() {
		// ACTION_OPEN_DOCUMENT exists only from KitKat onward, so older devices fall back to
		// GET_CONTENT.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			return Intent.ACTION_GET_CONTENT;
		} else {
			return Intent.ACTION_OPEN_DOCUMENT;
		}
	}
}

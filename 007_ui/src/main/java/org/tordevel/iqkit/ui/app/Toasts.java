/*
 * Shows short Android toasts from plain text, a string resource or an exception. The context and
 * the Errors helper are checked for null once, at construction, and every call then reuses them.
 */
package org.tordevel.iqkit.ui.app;

import android.content.Context;
import android.support.annotation.StringRes;
import android.widget.Toast;

import javax.inject.Inject;

import lombok.NonNull;

import org.tordevel.iqkit.ui.Errors;

public class Toasts {

	@NonNull private final Context mContext;
	@NonNull private final Errors mErrors;

	@Inject
	public Toasts(@NonNull Context context,
				  @NonNull Errors errors) {
		if (context == null)
			throw new NullPointerException("context");
		if (errors == null)
			throw new NullPointerException("errors");

		mContext = context;
		mErrors = errors;
	}

	public void showToast(@NonNull CharSequence msg) {
		if (msg == null)
			throw new NullPointerException("msg");

		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}

	public void showToast(@StringRes int stringResId) {
		Toast.makeText(mContext, stringResId, Toast.LENGTH_SHORT).show();
	}

	public void showToast(@NonNull Throwable e) {
		if (e == null)
			throw new NullPointerException("e");

		// The exception itself is never shown; the text is whatever mErrors.getMessage returns for
		// it.
		Toast.makeText(mContext, mErrors.getMessage(e), Toast.LENGTH_SHORT).show();
	}

}

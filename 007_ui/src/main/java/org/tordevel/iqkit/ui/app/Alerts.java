/*
 * Builds alert dialogs themed with the app's alert style for one activity, and shows errors with a
 * title and message taken from the injected error mapper.
 */
package org.tordevel.iqkit.ui.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.ContextThemeWrapper;

import javax.inject.Inject;

import lombok.NonNull;

import org.tordevel.iqkit.ui.Errors;
import org.tordevel.iqkit.ui.R;

public class Alerts {

	@NonNull private final Activity mActivity;
	@NonNull private final Errors mErrors;

	@Inject
	public Alerts(@NonNull Activity activity, @NonNull Errors errors) {
		if (activity == null) {
			throw new NullPointerException("activity");
		}
		if (errors == null) {
			throw new NullPointerException("errors");
		}
		mActivity = activity;
		mErrors = errors;
	}
	
	@NonNull
	public AlertDialog.Builder buildDialog() {
		// Wrapping the activity in a theme wrapper applies the alert style to every dialog built
		// here without changing the activity's own theme.
		return new AlertDialog.Builder(new ContextThemeWrapper(mActivity, R.style.tordeVel_Dialog_Alert));
	}

	@NonNull
	public Dialog showErrorDialog(@NonNull Throwable e) {
		if (e == null) {
			throw new NullPointerException("e");
		}
		// The OK button has no listener, so pressing it only dismisses the dialog; the returned
		// dialog is already showing.
		return buildDialog()
				.setTitle(mErrors.getTitle(e))
				.setMessage(mErrors.getMessage(e))
				.setPositiveButton(R.string.ok, null)
				.show();
	}	
	
}

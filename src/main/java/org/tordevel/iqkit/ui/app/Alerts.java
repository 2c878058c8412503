/*
 * Builds and shows dialogs themed with the library's alert style on the injected Activity. Error
 * dialogs take their title and message from Errors. The show methods create and display the dialog
 * in one step and return it.
 */
package org.tordevel.iqkit.ui.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.support.annotation.StringRes;
import android.view.ContextThemeWrapper;

import javax.inject.Inject;

import lombok.NonNull;

import org.tordevel.iqkit.ui.Errors;
import org.tordevel.iqkit.ui.R;

public class Alerts {

    @NonNull
    private final Activity mActivity;

    @NonNull
    private final Errors mErrors;

    @Inject
    public Alerts(@NonNull Activity activity,
                  @NonNull Errors errors) {

        if (activity == null) {throw new NullPointerException("activity");}
        if (errors == null) {throw new NullPointerException("errors");}

        mActivity = activity;
        mErrors = errors;
    }

    @NonNull
    public AlertDialog.Builder buildDialog() {
        // The ContextThemeWrapper applies the dialog style without changing the Activity's own
        // theme.
        return new AlertDialog.Builder(
                new ContextThemeWrapper(mActivity, R.style.tordeVel_Dialog_Alert));
    }

    @NonNull
    public Dialog showAlertDialog(@StringRes int messageId) {

        // A null listener on the OK button still dismisses the dialog, as AlertDialog buttons do
        // by default.
        return this.buildDialog()
                .setMessage(messageId)
                .setPositiveButton(R.string.ok, null)
                .show();
    }
    
    @NonNull
    public Dialog showErrorDialog(@NonNull Throwable e) {

        if (e == null) {throw new NullPointerException("e");}

        return this.buildDialog()
                .setTitle(mErrors.getTitle(e))
                .setMessage(mErrors.getMessage(e))
                .setPositiveButton(R.string.ok, null)
                .show();
    }
}

/*
 * Builds dialogs themed with the app's alert style over the injected activity. It also shows error
 * dialogs whose title and message come from Errors.
 */
package org.tordevel.iqkit.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.ContextThemeWrapper;

import javax.inject.Inject;

import lombok.NonNull;

public class Alerts {

    @Inject
    public Alerts( @NonNull Activity activity, @NonNull Errors errors ) {
        mActivity = activity;
        mErrors = errors;
    }
    
    public @NonNull
    AlertDialog.Builder buildDialog() {
        return new AlertDialog.Builder( new ContextThemeWrapper( mActivity, R.style.tordeVel_Dialog_Alert ) );
    }

    public @NonNull Dialog showErrorDialog( @NonNull Throwable e ) {
        if (e == null) {
            throw new NullPointerException("e");
        }
        // The dialog is shown at once with a single OK button; its null listener leaves the button
        // to just dismiss the dialog. The shown dialog is returned.
        return buildDialog().setTitle( mErrors.getTitle( e ) ).setMessage( mErrors.getMessage( e ) ).setPositiveButton( R.string.ok, null ).show();
    }

    private final @NonNull Activity mActivity;
    private final @NonNull Errors mErrors;

}

/*
 * Shows a single app-update prompt, and its button finishes the host activity and opens the app
 * store. The static show() is the entry point: it sets the required flag and adds the fragment
 * under its default tag. onSaveInstanceState and onCreateDialog keep that flag across re-creation
 * under the same "isRequired" key.
 */
package org.tordevel.iqkit.ui.app;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

import lombok.NonNull;

import org.tordevel.iqkit.ui.ExtendedFragmentManager;
import org.tordevel.iqkit.ui.R;
import org.tordevel.iqkit.util.AppStoreUtils;

/**
 * Update prompt. A required update offers only the update button and cannot be cancelled; an
 * optional one can be declined.
 */
public class AppUpdateDialogFragment extends DialogFragment {

    /**
     * Set before show(); the saved instance state keeps it when the dialog is re-created.
     */
    private boolean mRequired;

    public static void show(@NonNull FragmentManager fragmentManager, boolean isRequired) {

        if (fragmentManager == null) {throw new NullPointerException("fragmentManager");}

        String tag = ExtendedFragmentManager.defaultTag(AppUpdateDialogFragment.class);
        // Skips showing when a fragment with this tag is already attached, so repeated update
        // events don't stack prompts.
        if (fragmentManager.findFragmentByTag(tag) == null) {
            AppUpdateDialogFragment dialogFragment = new AppUpdateDialogFragment();
            dialogFragment.setRequired(isRequired);
            dialogFragment.show(fragmentManager, tag);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in onCreateDialog.
        outState.putBoolean("isRequired", mRequired);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog;
        if (savedInstanceState != null) {
            // The current field value is the fallback, so a bundle without the key keeps whatever
            // setRequired set.
            mRequired = savedInstanceState.getBoolean("isRequired", mRequired);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.update_available);

        if (mRequired) {
            // Blocks back-press and outside-touch dismissal, leaving OK as the only way out.
            setCancelable(false);
            dialog = builder.setMessage(R.string.app_update_mandatory)
                    .setPositiveButton(R.string.ok, (dialogInterface, which) -> {
                        finishAndOpenAppStore();
                    })
                    .create();
        } else {
            dialog = builder.setMessage(R.string.app_update_available)
                    .setPositiveButton(R.string.update, (dialogInterface, which) -> {
                        finishAndOpenAppStore();
                    })
                    .setNegativeButton(R.string.no_thanks, (dialogInterface, which) -> {
                    })
                    .create();
        }

        return dialog;
    }

    private void finishAndOpenAppStore() {
        // finish() only schedules the activity's end, so getActivity() still returns it for
        // building the store intent and starting it.
        getActivity().finish();
        Intent intent = AppStoreUtils.openAppStoreIntent(getActivity());
        startActivity(intent);
    }

    public void setRequired(boolean required) {
        mRequired = required;
    }
}

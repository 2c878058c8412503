package org.tordevel.iqkit.ui.app;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import org.tordevel.iqkit.ui.R;

/**
 * Shows a text with an OK button. The text is kept in the arguments, so a recreated dialog still
 * has it.
 */
public class NotificationDialogFragment extends DialogFragment {

  private static final String ARG_TEXT = "text";
  private static final String TAG = NotificationDialogFragment.class.getName();

  public void setText(@Nullable String text) {
    Bundle args = new Bundle();
    args.putString(ARG_TEXT, text);
    setArguments(args);
  }

  public void show(@NonNull AppCompatActivity activity) {
    FragmentManager fragmentManager = activity.getSupportFragmentManager();
    // One notification at a time, also when the host recreates and shows it again.
    if (fragmentManager.findFragmentByTag(TAG) == null) {
      show(fragmentManager, TAG);
    }
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    return new AlertDialog.Builder(getActivity())
        .setMessage(getArguments().getString(ARG_TEXT))
        .setPositiveButton(R.string.ok, null)
        .create();
  }
}

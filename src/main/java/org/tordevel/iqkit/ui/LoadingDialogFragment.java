/*
 * Shows a frameless loading dialog that fills the screen and reports user cancellation to an
 * optional listener. The static show methods create a new instance and add it to the activity's
 * support fragment manager under a tag. The matching find methods look it up later by the same
 * tag. The lifecycle overrides apply the style, inflate the layout and stretch the window on each
 * resume.
 */
package org.tordevel.iqkit.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import javax.annotation.Nullable;

import lombok.NonNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoadingDialogFragment extends DialogFragment {

    private static final Logger log = LoggerFactory.getLogger(LoadingDialogFragment.class);
    /**
     * The simple name "LoadingDialogFragment", used by the one-argument show and find;
     * ExtendedFragmentManager.findByTag(Class) looks for the fully qualified name, so it does not
     * find a dialog shown this way.
     */
    private static final String TAG = LoadingDialogFragment.class.getSimpleName();

    /**
     * Held only in memory, so a fragment recreated by the system starts with null here and the
     * caller must set it again, for example on the result of find.
     */
    @Nullable
    private OnCancelListener mOnCancelListener;

    public static interface OnCancelListener {

        public void onCancel(@NonNull final LoadingDialogFragment dialog);
    }

    @NonNull
    public static LoadingDialogFragment show(@NonNull final FragmentActivity activity) {

        if (activity == null) {
            throw new NullPointerException("activity");
        }

        return show(activity, TAG);
    }

    @NonNull
    public static LoadingDialogFragment show(@NonNull final FragmentActivity activity, @NonNull final String tag) {

        if (activity == null) {
            throw new NullPointerException("activity");
        }
        if (tag == null) {
            throw new NullPointerException("tag");
        }

        final LoadingDialogFragment dialog = new LoadingDialogFragment();
        // DialogFragment.show commits a transaction that runs later, so find called right after
        // this may still return null.
        dialog.show(activity.getSupportFragmentManager(), tag);

        return dialog;
    }

    @Nullable
    public static LoadingDialogFragment find(@NonNull final FragmentActivity activity) {

        if (activity == null) {
            throw new NullPointerException("activity");
        }

        return find(activity, TAG);
    }

    @Nullable
    public static LoadingDialogFragment find(@NonNull final FragmentActivity activity, @NonNull final String tag) {

        if (activity == null) {
            throw new NullPointerException("activity");
        }
        if (tag == null) {
            throw new NullPointerException("tag");
        }

        // Null when no fragment has the tag; ClassCastException if some other fragment type holds
        // it.
        return (LoadingDialogFragment)activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.tordeVel_Dialog_Loading);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        return inflater.inflate(R.layout.loading_dialog_fragment, container, false);
    }

    /**
     * Sets the dialog window to MATCH_PARENT in both directions on every resume, so the loading
     * view covers the whole screen.
     */
    @Override
    public void onResume() {
        super.onResume();

        // resize
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Called only when the user cancels, for example by pressing back, not when the dialog is
     * dismissed in code; with no listener set, the cancel is silently ignored.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        if (mOnCancelListener != null) {
            mOnCancelListener.onCancel(this);
        }
    }

    @Nullable
    public OnCancelListener getOnCancelListener() {
        return mOnCancelListener;
    }

    public void setOnCancelListener(@Nullable final OnCancelListener onCancelListener) {
        mOnCancelListener = onCancelListener;
    }
}

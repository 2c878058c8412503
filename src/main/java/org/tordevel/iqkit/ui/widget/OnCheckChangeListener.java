package org.tordevel.iqkit.ui.widget;

import android.support.annotation.NonNull;
import android.view.View;

/**
 * {@link OnCheckChangeListener} notifies about check state on {@link android.widget.Checkable} views.
 */
public interface OnCheckChangeListener {

    /**
     * @param view checkable view that changed its state.
     * (Use {@link android.widget.Checkable#isChecked()} to get this view current state.)
     */
    void onCheckChange(@NonNull View view);
}

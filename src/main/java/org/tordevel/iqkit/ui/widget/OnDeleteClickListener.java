package org.tordevel.iqkit.ui.widget;

import android.support.annotation.NonNull;
import android.view.View;

/**
 * Callback for clicks on an item's delete control.
 */
public interface OnDeleteClickListener {

    /**
     * Called when someone clicks at a delete item.
     *
     * @param view the view that was clicked.
     */
    void onDeleteClick(@NonNull final View view);
}

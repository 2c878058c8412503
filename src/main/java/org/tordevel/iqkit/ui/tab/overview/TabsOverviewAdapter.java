/*
 * Abstract data source for a tab overview: subclasses supply the item count, labels and optional
 * preview URIs by position. After changing their data they call the notify methods, which forward
 * to a private DataObservable so that observers registered through this adapter are told.
 */
package org.tordevel.iqkit.ui.tab.overview;

import android.net.Uri;

import javax.annotation.Nullable;

import lombok.NonNull;

import org.tordevel.iqkit.ui.tab.DataObservable;
import org.tordevel.iqkit.ui.tab.DataObserver;

public abstract class TabsOverviewAdapter {

    @NonNull
    private final DataObservable mDataObservable = new DataObservable();

    public abstract int getCount();

    @NonNull
    public abstract CharSequence getLabel(int position);

    /**
     * Defaults to no preview, so only subclasses that have previews need to override this.
     */
    @Nullable
    public Uri getPreviewUri(final int position) {
        return null;
    }

    public final void notifyDataSetChanged() {
        mDataObservable.notifyChanged();
    }

    public final void notifyItemChanged(final int position) {
        // A single-item change is sent as a range of length one starting at position.
        mDataObservable.notifyItemRangeChanged(position, 1);
    }

    public final void notifyItemInserted(final int position) {
        mDataObservable.notifyItemRangeInserted(position, 1);
    }

    public final void notifyItemRemoved(final int position) {
        mDataObservable.notifyItemRangeRemoved(position, 1);
    }

    public final void registerDataObserver(@NonNull final DataObserver dataObserver) {
        // A null observer is rejected up front with an exception naming the parameter, before the
        // observable is touched.
        if (dataObserver == null) {
            throw new NullPointerException("dataObserver");
        }
        mDataObservable.registerObserver(dataObserver);
    }

    public final void unregisterDataObserver(@NonNull final DataObserver dataObserver) {
        if (dataObserver == null) {
            throw new NullPointerException("dataObserver");
        }
        mDataObservable.unregisterObserver(dataObserver);
    }
}

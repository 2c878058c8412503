/*
 * Abstract data source for the tab bar. Subclasses supply the tab count and a label for each
 * position, and call the notify methods when tabs change. Each notify call forwards to a private
 * DataObservable that the registered DataObservers listen on, in the style of a RecyclerView
 * adapter.
 */
package org.tordevel.iqkit.ui.tab.bar;

import lombok.NonNull;

import org.tordevel.iqkit.ui.tab.DataObservable;
import org.tordevel.iqkit.ui.tab.DataObserver;

/**
 * Off the pattern of RecyclerView.Adapter
 */
public abstract class TabBarAdapter {

    @NonNull
    private final DataObservable mDataObservable = new DataObservable();

    public abstract int getCount();

    @NonNull
    public abstract CharSequence getLabel(int position);

    public final void notifyDataSetChanged() {
        mDataObservable.notifyChanged();
    }

    /**
     * Single-item notices are ranges of length 1. For example, notifyItemRemoved(2) reports start
     * 2 and count 1.
     */
    public final void notifyItemChanged(int position) {
        mDataObservable.notifyItemRangeChanged(position, 1);
    }

    public final void notifyItemInserted(int position) {
        mDataObservable.notifyItemRangeInserted(position, 1);
    }

    public final void notifyItemRemoved(int position) {
        mDataObservable.notifyItemRangeRemoved(position, 1);
    }

    /**
     * The tab bar's internal recycler adapter registers here when it gains its first RecyclerView
     * observer and unregisters when it loses its last.
     */
    public final void registerDataObserver(@NonNull DataObserver dataObserver) {
        if (dataObserver == null) throw new NullPointerException("dataObserver");
        mDataObservable.registerObserver(dataObserver);
    }

    public final void unregisterDataObserver(@NonNull DataObserver dataObserver) {
        if (dataObserver == null) throw new NullPointerException("dataObserver");
        mDataObservable.unregisterObserver(dataObserver);
    }
}

/*
 * Forwards each change notification to every registered DataObserver, calling them from the newest
 * back to the oldest.
 */
package org.tordevel.iqkit.ui.tab;

import android.database.Observable;

/**
 * Tells every registered DataObserver of a change, the most recently registered first.
 */
public class DataObservable extends Observable<DataObserver> {

    public void notifyChanged() {
        // Counting down means an observer that unregisters during its callback doesn't shift the
        // indices of those still to be called.
        for (int i = mObservers.size() - 1; i >= 0; i--) {
            mObservers.get(i).onChanged();
        }
    }

    /**
     * Positions and counts pass through unchecked.
     */
    public void notifyItemRangeChanged(int positionStart, int itemCount) {
        for (int i = mObservers.size() - 1; i >= 0; i--) {
            mObservers.get(i).onItemRangeChanged(positionStart, itemCount);
        }
    }

    public void notifyItemRangeInserted(int positionStart, int itemCount) {
        for (int i = mObservers.size() - 1; i >= 0; i--) {
            mObservers.get(i).onItemRangeInserted(positionStart, itemCount);
        }
    }

    public void notifyItemRangeRemoved(int positionStart, int itemCount) {
        for (int i = mObservers.size() - 1; i >= 0; i--) {
            mObservers.get(i).onItemRangeRemoved(positionStart, itemCount);
        }
    }
}

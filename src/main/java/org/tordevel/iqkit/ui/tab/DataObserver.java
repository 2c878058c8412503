package org.tordevel.iqkit.ui.tab;

/**
 * Receives the changes a DataObservable reports, in the form of RecyclerView's adapter
 * notifications.
 */
public interface DataObserver {
    void onChanged();

    void onItemRangeChanged(int positionStart, int itemCount);

    void onItemRangeInserted(int positionStart, int itemCount);

    void onItemRangeRemoved(int positionStart, int itemCount);

    void onItemRangeMoved(int fromPosition, int toPosition, int itemCount);
}

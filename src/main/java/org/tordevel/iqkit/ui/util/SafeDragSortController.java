package org.tordevel.iqkit.ui.util;

import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;

/**
 * The drag controller of a DragSortListView: rows are dragged by their drag handle and only
 * sorted, never removed.
 */
public class SafeDragSortController extends DragSortController {

    public SafeDragSortController(DragSortListView dragSortListView) {
        super(dragSortListView);
    }
}

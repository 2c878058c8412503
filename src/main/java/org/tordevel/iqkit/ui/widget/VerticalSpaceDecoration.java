package org.tordevel.iqkit.ui.widget;

import android.graphics.Rect;
import android.support.annotation.Px;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Vertical item spacing for recyclerview lists.
 * Extra top space can be added to the first item and extra bottom space to the last item
 * (see setFirstItemTop / setLastItemBottom).
 */
public final class VerticalSpaceDecoration extends RecyclerView.ItemDecoration {

    @Px private final int mTop, mBottom;
    /**
     * Both extras default to 0, so without the setters every item gets the same spacing.
     */
    @Px private int mFirstItemTop, mLastItemBottom;

    /**
     * Creates space decoration.
     * @param top top space for all elements
     * @param bottom bottom space for all elements
     */
    public VerticalSpaceDecoration(@Px int top, @Px int bottom) {
        mTop = top;
        mBottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item gets mTop and mBottom. The first item adds mFirstItemTop and the last adds
        // mLastItemBottom, and a single-item list gets both. For example, top 8 with first-item
        // top 16 gives 24.
        int top = mTop, bottom = mBottom;
        final int position = parent.getChildAdapterPosition(view);
        final int size = parent.getAdapter().getItemCount();
        if (position == 0) {
            top += mFirstItemTop;
        }
        if (position == size - 1) {
            bottom += mLastItemBottom;
        }
        outRect.top = top;
        outRect.bottom = bottom;
    }

    public int getTop() {
        return mTop;
    }

    public int getBottom() {
        return mBottom;
    }

    public int getFirstItemTop() {
        return mFirstItemTop;
    }

    public int getLastItemBottom() {
        return mLastItemBottom;
    }

    /**
     * This only stores the value. It is used the next time offsets are computed.
     */
    public void setFirstItemTop(@Px int mFirstItemTop) {
        this.mFirstItemTop = mFirstItemTop;
    }

    public void setLastItemBottom(@Px int mLastItemBottom) {
        this.mLastItemBottom = mLastItemBottom;
    }
}

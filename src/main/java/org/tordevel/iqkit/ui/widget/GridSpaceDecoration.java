/*
 * A grid item decoration that spaces items by setting each item view's own padding rather than
 * filling outRect. Cells on the grid's outer edges get the full spacing on that side and get half
 * on inner sides, so two neighbors together leave one full gap.
 */
package org.tordevel.iqkit.ui.widget;

import android.graphics.Rect;
import android.support.annotation.Px;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class GridSpaceDecoration extends RecyclerView.ItemDecoration {

    @Px
    private final int mItemSpacing;
    private final int mColumnCount;

    public GridSpaceDecoration(@Px int itemSpacing, int columnCount) {
        mItemSpacing = itemSpacing;
        mColumnCount = columnCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int itemCount = state.getItemCount();
        int position = parent.getChildAdapterPosition(view);

        // columnCount must be above zero because each edge test divides by it. Example with 3
        // columns and 7 items: the last row holds 1 item, so position 6 counts as both left and
        // bottom, while position 4 is neither.
        boolean left = position % mColumnCount == 0;
        boolean right = position % mColumnCount == mColumnCount - 1;
        boolean top = position < mColumnCount;
        int bottomRowCount = itemCount % mColumnCount == 0 ? mColumnCount : itemCount % mColumnCount;
        boolean bottom = position >= itemCount - bottomRowCount;

        int leftPadding = left ? mItemSpacing : mItemSpacing / 2;
        int rightPadding = right ? mItemSpacing : mItemSpacing / 2;
        int topPadding = top ? mItemSpacing : mItemSpacing / 2;
        int bottomPadding = bottom ? mItemSpacing : mItemSpacing / 2;

        view.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
    }
}

/*
 * Shows tabs as a stack of TabPreviewView cards in a RecyclerView laid out by
 * CardStackLayoutManager. A TabsOverviewAdapter supplies the count, labels and preview URIs, and
 * the inner RecyclerAdapter wraps it, relaying its change events to the RecyclerView and filling
 * each card. When a bitmap is set, the card at mCurrentIndex shows it in place of its URI. Every
 * card gets a height-to-width ratio derived from the preview dimensions. Card clicks reach the
 * select listener; close-button clicks and removals reported by the layout manager reach the close
 * listener with the tab's position.
 */
package org.tordevel.iqkit.ui.tab.overview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.nextfaze.cheeseknife.Bind;
import com.nextfaze.cheeseknife.CheeseKnife;

import java.util.HashSet;
import java.util.Set;

import javax.annotation.Nullable;

import lombok.NonNull;

import org.tordevel.iqkit.ui.R;
import org.tordevel.iqkit.ui.tab.DataObserver;
import org.tordevel.iqkit.ui.tab.OnTabCloseListener;
import org.tordevel.iqkit.ui.tab.OnTabSelectListener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class TabsOverviewView extends RelativeLayout {

    private static final Logger log = LoggerFactory.getLogger(TabsOverviewView.class);

    private static final int ITEM_ANIMATION_DURATION = 500;

    @Bind(name = "tabs_overview_view_recycler")
    RecyclerView mRecyclerView;

    @Nullable
    private TabsOverviewAdapter mTabsOverviewAdapter;

    @NonNull
    private final CardStackLayoutManager mLayoutManager;

    private int mPreviewWidth;
    private int mPreviewHeight;

    @Nullable
    private Bitmap mCurrentBitmap;
    private int mCurrentIndex;

    private OnTabSelectListener mOnTabSelectListener;
    private OnTabCloseListener mOnTabCloseListener;


    public TabsOverviewView(Context context) {
        this(context, null);
    }


    public TabsOverviewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public TabsOverviewView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        View.inflate(context, R.layout.tabs_overview_view, this);

        CheeseKnife.bind(this);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(createItemAnimator());

        mLayoutManager = new CardStackLayoutManager();
        // Removals detected by the layout manager take the same close path as the close button, so
        // the listener decides what actually gets removed.
        mLayoutManager.setOnRemoveListener(this::dispatchClose);
        mRecyclerView.setLayoutManager(mLayoutManager);
    }


    @NonNull
    private RecyclerView.ItemAnimator createItemAnimator() {
        // Removals finish immediately without animation
        final DefaultItemAnimator itemAnimator = new DefaultItemAnimator() {
            // Reporting the finish at once and returning false tells RecyclerView that nothing is
            // pending for this holder, so it can recycle the view straight away; adds, moves and
            // changes still run for 500 ms.
            @Override
            public boolean animateRemove(RecyclerView.ViewHolder holder) {
                dispatchRemoveFinished(holder);
                return false;
            }
        };

        itemAnimator.setChangeDuration(ITEM_ANIMATION_DURATION);
        itemAnimator.setAddDuration(ITEM_ANIMATION_DURATION);
        itemAnimator.setMoveDuration(ITEM_ANIMATION_DURATION);
        return itemAnimator;
    }


    @Nullable
    public TabsOverviewAdapter getAdapter() {
        return mTabsOverviewAdapter;
    }


    public void setAdapter(@Nullable TabsOverviewAdapter adapter) {
        if (adapter != mTabsOverviewAdapter) {
            mTabsOverviewAdapter = adapter;

            // A fresh wrapper is built only when the adapter instance changes; passing null
            // detaches the RecyclerView's adapter.
            final RecyclerAdapter recyclerAdapter = mTabsOverviewAdapter != null ? new RecyclerAdapter(mTabsOverviewAdapter) : null;
            mRecyclerView.setAdapter(recyclerAdapter);
        }
    }


    public void scrollToPosition(int position) {
        mRecyclerView.scrollToPosition(position);
    }


    public void smoothScrollToPosition(int position) {
        mRecyclerView.smoothScrollToPosition(position);
    }


    public void setPreviewDimensions(@Nullable Point point) {
        if (point != null) {
            setPreviewDimensions(point.x, point.y);
        }
    }


    /**
     * Negative sizes are clamped to 0, which makes previewRatio fall back to 1. Cards already
     * bound keep their old ratio until they are bound again.
     */
    public void setPreviewDimensions(int previewWidth, int previewHeight) {
        previewWidth = Math.max(previewWidth, 0);
        previewHeight = Math.max(previewHeight, 0);
        mPreviewWidth = previewWidth;
        mPreviewHeight = previewHeight;
    }


    /**
     * With no close listener set, close requests are dropped.
     */
    final void dispatchClose(int position) {
        if (mOnTabCloseListener != null) {
            mOnTabCloseListener.onTabClose(position);
        }
    }

    final class RecyclerAdapter extends RecyclerView.Adapter<Holder> {

        @NonNull
        private final DataObserver mDataObserver = new DataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }


            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }


            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }


            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }


            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            }
        };

        @NonNull
        private final Set<RecyclerView.AdapterDataObserver> mDataObservers = new HashSet<>();

        @NonNull
        private final TabsOverviewAdapter mTabsOverviewAdapter;


        private RecyclerAdapter(@NonNull TabsOverviewAdapter tabsOverviewAdapter) {
            if (tabsOverviewAdapter == null) {
                throw new NullPointerException("tabsOverviewAdapter");
            }
            mTabsOverviewAdapter = tabsOverviewAdapter;
        }


        // The tabs adapter is observed only while the recycler adapter itself has observers
        @Override
        public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
            super.registerAdapterDataObserver(observer);

            // Set.add returns false for a repeated observer, so only the first distinct observer
            // triggers registration.
            if (mDataObservers.add(observer) && mDataObservers.size() == 1) {
                mTabsOverviewAdapter.registerDataObserver(mDataObserver);
            }
        }


        @Override
        public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
            super.unregisterAdapterDataObserver(observer);

            // Removing the last distinct observer detaches mDataObserver; an observer that was
            // never added changes nothing.
            if (mDataObservers.remove(observer) && mDataObservers.size() == 0) {
                mTabsOverviewAdapter.unregisterDataObserver(mDataObserver);
            }
        }


        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(newItemView(parent));
        }


        @Override
        public void onBindViewHolder(Holder holder, final int position) {
            final TabPreviewView tabPreviewView = (TabPreviewView) holder.itemView;

            tabPreviewView.setLabel(mTabsOverviewAdapter.getLabel(position));
            // The live bitmap replaces the stored URI only for the current index; every other
            // card, or any card when no bitmap is set, loads from its URI.
            if (position == mCurrentIndex && mCurrentBitmap != null) {
                tabPreviewView.setPreviewBitmap(mCurrentBitmap);
            } else {
                tabPreviewView.setPreviewUri(mTabsOverviewAdapter.getPreviewUri(position));
            }
            // For example, 1080 by 1920 preview dimensions give 1920 / 1080, about 1.78; if either
            // is 0 the ratio is 1.
            tabPreviewView.setPreviewRatio(previewRatio());
            // The position is read when the click happens rather than taken from the bound
            // position, so it follows later inserts and removals; a holder without a known
            // position yields RecyclerView.NO_POSITION (-1).
            tabPreviewView.setOnCloseClickListener(view -> dispatchClose(holder.getAdapterPosition()));
            tabPreviewView.setOnClickListener(view -> {
                if (mOnTabSelectListener != null) {
                    mOnTabSelectListener.onTabSelect(holder.getAdapterPosition());
                }
            });
        }


        @Override
        public int getItemCount() {
            return mTabsOverviewAdapter.getCount();
        }


        @NonNull
        private TabPreviewView newItemView(@NonNull ViewGroup parent) {
            if (parent == null) {
                throw new NullPointerException("parent");
            }
            // The item layout's root must be a TabPreviewView or the cast fails. attachToRoot is
            // false because RecyclerView attaches item views itself.
            return (TabPreviewView) LayoutInflater.from(parent.getContext()).inflate(R.layout.tabs_overview_view_item, parent, false);
        }


        private float previewRatio() {
            if (mPreviewWidth > 0 && mPreviewHeight > 0) {
                // Integer sizes are cast to float before dividing, so the ratio keeps its
                // fraction.
                return (float) mPreviewHeight / mPreviewWidth;
            }
            return 1;
        }
    }


    static final class Holder extends RecyclerView.ViewHolder {

        /**
         * The holder only wraps the card; onBindViewHolder reaches the card through itemView.
         */
        private Holder(@NonNull TabPreviewView tabPreviewView) {
            super(tabPreviewView);
            if (tabPreviewView == null) {
                throw new NullPointerException("tabPreviewView");
            }
        }
    }


    @Nullable
    public Bitmap getCurrentBitmap() {
        return mCurrentBitmap;
    }


    /**
     * Only the field is stored; cards already bound change only when they are next rebound.
     */
    public void setCurrentBitmap(@Nullable Bitmap currentBitmap) {
        mCurrentBitmap = currentBitmap;
    }


    public int getCurrentIndex() {
        return mCurrentIndex;
    }


    public void setCurrentIndex(int currentIndex) {
        // Not range-checked. The new index takes effect at the next bind, as with the bitmap.
        mCurrentIndex = currentIndex;
    }

    public OnTabSelectListener getOnTabSelectListener() {
        return mOnTabSelectListener;
    }


    public void setOnTabSelectListener(OnTabSelectListener onTabSelectListener) {
        mOnTabSelectListener = onTabSelectListener;
    }


    public OnTabCloseListener getOnTabCloseListener() {
        return mOnTabCloseListener;
    }


    public void setOnTabCloseListener(OnTabCloseListener onTabCloseListener) {
        mOnTabCloseListener = onTabCloseListener;
    }

    public int getPreviewWidth() {
        return mPreviewWidth;
    }

    public int getPreviewHeight() {
        return mPreviewHeight;
    }
}

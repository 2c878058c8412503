/*
 * Horizontal tab strip that renders a TabBarAdapter through an internal RecyclerView adapter and
 * tracks a single selected position. Setting an adapter wraps it in RecyclerAdapter, which replays
 * the TabBarAdapter's change notices to the RecyclerView. Tapping an unselected tab scrolls to it,
 * marks it selected, rebinds the old and new rows so their highlight swaps, and reports the
 * position to the select listener. Close buttons and the new-tab button report to their own
 * listeners without changing the selection. The selected position is saved and restored with the
 * view state.
 */
package org.tordevel.iqkit.ui.tab.bar;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.nextfaze.cheeseknife.CheeseKnife;
import com.nextfaze.cheeseknife.InjectView;
import com.nextfaze.cheeseknife.OnClick;

import java.util.HashSet;
import java.util.Set;

import javax.annotation.Nullable;

import lombok.NonNull;

import org.tordevel.iqkit.ui.R;
import org.tordevel.iqkit.ui.tab.DataObserver;
import org.tordevel.iqkit.ui.tab.OnTabCloseListener;
import org.tordevel.iqkit.ui.tab.OnTabSelectListener;

public final class TabBarView extends RelativeLayout {

    /**
     * Selected-position value that means no tab. sanitizePosition also returns it for negative
     * input or when there is no adapter.
     */
    public static final int NOTHING = -1;

    private static final String KEY_SUPER_STATE = "superState";
    private static final String KEY_SELECTED_POSITION = "selectedPosition";

    /**
     * Length in ms of the change animation for rows rebound when the selection moves.
     */
    private static final int ANIMATION_DURATION_CHANGE = 150;

    @InjectView(name = "tab_bar_view_recycler") RecyclerView mRecyclerView;

    @Nullable private TabBarAdapter mTabBarAdapter;
    @Nullable private RecyclerAdapter mRecyclerAdapter;

    @Nullable private OnTabSelectListener mOnTabSelectListener;
    @Nullable private OnTabCloseListener mOnTabCloseListener;
    @Nullable private OnClickListener mNewTabOnClickListener;

    /**
     * Read during binding to decide which row is highlighted. It changes only through
     * changeSelectedPosition or state restore.
     */
    private int mSelectedPosition = NOTHING;

    /**
     * Reentrancy guard: while a select or close listener is running, further select or close
     * dispatches from this view are dropped. This stops a listener that changes the selection from
     * calling back into itself.
     */
    private boolean mDispatching;

    public TabBarView(Context context) {
        this(context, null, 0);
    }

    public TabBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setBackgroundColor(getResources().getColor(R.color.tab_bar_view_background));

        // Inflates into this view so that CheeseKnife.inject can find the recycler by name right
        // after.
        inflate(context, R.layout.tab_bar_view, this);

        CheeseKnife.inject(this);

        // Tells RecyclerView that content changes do not alter its own size, so adding or removing
        // tabs does not trigger a re-layout of the bar itself.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        itemAnimator.setChangeDuration(ANIMATION_DURATION_CHANGE);
        mRecyclerView.setItemAnimator(itemAnimator);
    }

    @Override protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_SUPER_STATE, super.onSaveInstanceState());
        // The parent state and the selection are wrapped in one Bundle, which
        // onRestoreInstanceState unpacks under the same keys.
        bundle.putInt(KEY_SELECTED_POSITION, mSelectedPosition);
        return bundle;
    }

    @Override protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // Assigned directly, with no listener dispatch; the view only scrolls to it. A
            // Parcelable that is not a Bundle is ignored entirely.
            mSelectedPosition = bundle.getInt(KEY_SELECTED_POSITION, NOTHING);
            super.onRestoreInstanceState(bundle.getParcelable(KEY_SUPER_STATE));
            if (mSelectedPosition != NOTHING) {
                smoothScrollTo(mSelectedPosition);
            }
        }
    }

    @Nullable
    public TabBarAdapter getAdapter() {
        return mTabBarAdapter;
    }

    public void setAdapter(@Nullable TabBarAdapter adapter) {
        // Setting the same adapter again does nothing. A different adapter gets a fresh
        // RecyclerAdapter, and null clears the RecyclerView. The selected position is kept as it
        // was.
        if (adapter != mTabBarAdapter) {
            mTabBarAdapter = adapter;
            mRecyclerAdapter = mTabBarAdapter != null ? new RecyclerAdapter(mTabBarAdapter) : null;
            mRecyclerView.setAdapter(mRecyclerAdapter);
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        // The position is clamped first: with 3 tabs, 7 becomes 2 and -5 becomes NOTHING. The
        // select listener is then notified exactly as for a user tap, but only if the value
        // changed.
        selectedPosition = sanitizePosition(selectedPosition);
        smoothScrollTo(selectedPosition);
        changeSelectedPosition(selectedPosition);
    }

    @OnClick(name = "tab_bar_view_new_tab_button") void onNewTabButtonClick() {
        dispatchNewTabClick();
    }

    private void onTabClose(int position) {
        dispatchTabClose(position);
    }

    private void onTabClick(int position) {
        // Same steps as setSelectedPosition, without clamping the stored value.
        smoothScrollTo(position);
        changeSelectedPosition(position);
    }

    private void changeSelectedPosition(int newSelectedPosition) {
        int oldSelectedPosition = mSelectedPosition;
        // Re-selecting the current position does nothing and sends no event.
        if (newSelectedPosition != oldSelectedPosition) {
            mSelectedPosition = newSelectedPosition;
            if (mRecyclerAdapter != null) {
                // Both rows are rebound so the old one loses the selected look and the new one
                // gains it.
                mRecyclerAdapter.notifyItemChanged(oldSelectedPosition);
                mRecyclerAdapter.notifyItemChanged(newSelectedPosition);
            }
            dispatchTabChange();
        }
    }

    private void smoothScrollTo(int position) {
        position = sanitizePosition(position);
        if (position != NOTHING) mRecyclerView.smoothScrollToPosition(position);
    }

    /**
     * Clamps the position into 0..count-1. Negative input gives NOTHING, and input past the end
     * gives the last index. With 0 tabs, any non-negative input yields count-1 = -1, which equals
     * NOTHING.
     */
    private int sanitizePosition(int position) {
        if (position < 0) return NOTHING;
        if (mTabBarAdapter == null) return NOTHING;
        int count = mTabBarAdapter.getCount();
        if (position >= count) return count - 1;
        return position;
    }

    private void dispatchTabChange() {
        if (mOnTabSelectListener != null && !mDispatching) {
            mDispatching = true;
            try {
                mOnTabSelectListener.onTabSelect(mSelectedPosition);
            } finally {
                mDispatching = false;
            }
        }
    }

    private void dispatchTabClose(int position) {
        if (mOnTabCloseListener != null && !mDispatching) {
            mDispatching = true;
            try {
                mOnTabCloseListener.onTabClose(position);
            } finally {
                mDispatching = false;
            }
        }
    }

    private void dispatchNewTabClick() {
        // There is no reentrancy guard here: each new-tab click is forwarded whenever a listener
        // is set.
        if (mNewTabOnClickListener != null) {
            mNewTabOnClickListener.onClick(this);
        }
    }

    @Nullable
    public OnTabSelectListener getOnTabSelectListener() {
        return mOnTabSelectListener;
    }

    public void setOnTabSelectListener(@Nullable OnTabSelectListener mOnTabSelectListener) {
        this.mOnTabSelectListener = mOnTabSelectListener;
    }

    @Nullable
    public OnTabCloseListener getOnTabCloseListener() {
        return mOnTabCloseListener;
    }

    public void setOnTabCloseListener(@Nullable OnTabCloseListener mOnTabCloseListener) {
        this.mOnTabCloseListener = mOnTabCloseListener;
    }

    @Nullable
    public OnClickListener getNewTabOnClickListener() {
        return mNewTabOnClickListener;
    }

    public void setNewTabOnClickListener(@Nullable OnClickListener mNewTabOnClickListener) {
        this.mNewTabOnClickListener = mNewTabOnClickListener;
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    /**
     * Bridges TabBarAdapter to RecyclerView. Counts and labels come from the wrapped adapter, and
     * its change notices are replayed as RecyclerView notifications.
     */
    private final class RecyclerAdapter extends RecyclerView.Adapter<Holder> {

        @NonNull
        private final DataObserver mDataObserver = new DataObserver() {
            @Override public void onChanged() {
                notifyDataSetChanged();
            }

            @Override public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            }
        };

        @NonNull
        private final Set<RecyclerView.AdapterDataObserver> mDataObservers = new HashSet<RecyclerView.AdapterDataObserver>();

        @NonNull
        private final TabBarAdapter mTabBarAdapter;

        private RecyclerAdapter(@NonNull TabBarAdapter tabBarAdapter) {
            if (tabBarAdapter == null) throw new NullPointerException("tabBarAdapter");
            mTabBarAdapter = tabBarAdapter;
        }

        @Override public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
            super.registerAdapterDataObserver(observer);
            // Subscribes to the wrapped adapter only for the first distinct observer. Adding a
            // duplicate returns false from add and changes nothing.
            if (mDataObservers.add(observer) && mDataObservers.size() == 1) {
                mTabBarAdapter.registerDataObserver(mDataObserver);
            }
        }

        @Override public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
            super.unregisterAdapterDataObserver(observer);
            // Unsubscribes when the last observer leaves. For example, setting the adapter on the
            // RecyclerView registers one observer (size 1, subscribe), and replacing the adapter
            // removes it (size 0, unsubscribe).
            if (mDataObservers.remove(observer) && mDataObservers.size() == 0) {
                mTabBarAdapter.unregisterDataObserver(mDataObserver);
            }
        }

        @Override public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(newTabView(parent));
        }

        @Override public void onBindViewHolder(final Holder holder, int position) {
            CharSequence label = mTabBarAdapter.getLabel(position);
            TabView tabView = (TabView) holder.itemView;
            tabView.setLabel(label);
            // The highlight comes from the outer view's selection, which is why
            // changeSelectedPosition rebinds the old and new rows.
            boolean tabSelected = (position == mSelectedPosition);
            tabView.setTabSelected(tabSelected);
            // Only unselected tabs get a click handler; the selected tab is also made unclickable
            // below.
            if (!tabSelected) {
                tabView.setOnClickListener(new OnClickListener() {
                    @Override public void onClick(View v) {
                        // Reads the holder's position at click time rather than the bound
                        // position, which can be stale after inserts or removals. NO_POSITION
                        // means the row is no longer in the adapter, so the click is ignored.
                        if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) TabBarView.this.onTabClick(holder.getAdapterPosition());
                    }
                });
            } else {
                tabView.setOnClickListener(null);
            }
            // Every tab gets a close handler, whether selected or not, using the same click-time
            // position lookup.
            tabView.setCloseOnClickListener(new OnClickListener() {
                @Override public void onClick(View v) {
                    if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) TabBarView.this.onTabClose(holder.getAdapterPosition());
                }
            });
            tabView.setClickable(!tabSelected);
        }

        @Override public int getItemCount() {
            return mTabBarAdapter.getCount();
        }

        @NonNull
        private TabView newTabView(@NonNull ViewGroup parent) {
            if (parent == null) throw new NullPointerException("parent");
            // The item layout's root must be a TabView, or the cast fails.
            return (TabView) LayoutInflater.from(parent.getContext()).inflate(R.layout.tab_bar_view_item, parent, false);
        }
    }

    private static final class Holder extends RecyclerView.ViewHolder {

        private Holder(@NonNull TabView tabView) {
            super(tabView);
            if (tabView == null) throw new NullPointerException("tabView");
        }
    }
}

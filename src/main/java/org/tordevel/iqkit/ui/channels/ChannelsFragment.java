/*
 * Lets the user reorder the active channels of the search section's store in a drag-sort list,
 * with the main channel pinned to the first row. The options menu's Done item is enabled only
 * while enough channels are enabled; it saves the full ordered list back to the store and posts
 * SaveEvent, while Discard only posts DiscardEvent. The add button opens SelectChannelsActivity,
 * and a RESULT_OK from it, like any store change event received over the bus, reloads the list
 * from the store. Every adapter change runs back through a data-set observer to re-check the Done
 * item.
 */
package org.tordevel.iqkit.ui.channels;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.nextfaze.cheeseknife.Bind;
import com.nextfaze.cheeseknife.OnClick;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import lombok.NonNull;

import org.tordevel.iqkit.channels.ChannelStore;
import org.tordevel.iqkit.channels.ChannelStoreSet;
import org.tordevel.iqkit.model.Channel;
import org.tordevel.iqkit.ui.R;
import org.tordevel.iqkit.ui.adapter.SimpleAdapter;
import org.tordevel.iqkit.ui.app.BaseFragment;
import org.tordevel.iqkit.ui.community.CommunitySection;
import org.tordevel.iqkit.ui.injection.UIComponentFactory;
import org.tordevel.iqkit.ui.util.SafeDragSortController;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChannelsFragment extends BaseFragment {
    private static final Logger log = LoggerFactory.getLogger(ChannelsFragment.class);

    /**
     * Done stays disabled while fewer than this many channels are enabled: with 4 enabled it is
     * off, with 5 it is on.
     */
    private static final int MIN_CHANNELS = 5;
    /**
     * Identifies the SelectChannelsActivity result in onActivityResult.
     */
    private static final int REQUEST_CODE = 1;

    @NonNull
    private ChannelStore mChannelStore;
    @NonNull
    private SimpleChannelsAdapter mAdapter;

    @Bind
    DragSortListView mListView;

    /**
     * Null until the menu is prepared; updateDoneMenuItem does nothing before then.
     */
    @Nullable
    private MenuItem mDoneMenuItem;

    @NonNull
    public static ChannelsFragment create() {
        return new ChannelsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ChannelStoreSet channelStoreSet = UIComponentFactory.getInstance(getActivity()).getChannelStoreSet();

        mAdapter = new SimpleChannelsAdapter();

        // Retained, so the adapter and its loaded list survive configuration changes and onCreate
        // runs once per fragment instance.
        setRetainInstance(true);
        setHasOptionsMenu(true);

        // Every adapter change, whether a reload or a drop, re-evaluates whether Done is allowed.
        mAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                updateDoneMenuItem();
            }
        });

        mChannelStore = channelStoreSet.getChannelStore(CommunitySection.SEARCH.getKey());

        // Loads before any view exists; the adapter is attached to the list later, in
        // onViewCreated.
        updateChannels();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.channels_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mListView.setAdapter(mAdapter);

        // Dragging starts only from the view carrying the handle id, which ChannelView hides on
        // the first row.
        DragSortController dragSortController = new SafeDragSortController(mListView);
        dragSortController.setDragHandleId(ChannelView.DRAG_HANDLE_ID);

        mListView.setOnTouchListener(dragSortController);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.channels_fragment, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Taken here rather than in onCreateOptionsMenu so each re-preparation of the menu
        // refreshes the reference before it is enabled or disabled.
        mDoneMenuItem = menu.findItem(R.id.done);

        updateDoneMenuItem();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.done) {
            onDone();
            return true;
        } else if (item.getItemId() == R.id.discard) {
            onDiscard();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void onDone() {
        save();
    }

    private void onDiscard() {
        discard();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The store posts on the app's bus, where BaseFragment keeps this fragment only while
        // resumed (registering it again would throw). onActivityResult reloads on its own, so a
        // change made in SelectChannelsActivity is not lost.
        updateDoneMenuItem();
    }

    /**
     * Reloads from the store whenever it reports a change while this fragment is registered on the
     * bus.
     */
    @Subscribe
    public void onChannelsChanged(@NonNull ChannelStore.ChangeEvent event) {
        if (event == null) throw new NullPointerException("event");

        updateChannels();
    }

    private void save() {
        // Writes the edited order to the store first, then posts SaveEvent so the host can react.
        mChannelStore.setChannels(mAdapter.getAllChannelsOrdered());
        getBus().post(new SaveEvent());
    }

    private void discard() {
        getBus().post(new DiscardEvent());
    }

    private void updateChannels() {
        // Replaces the list with the store's active channels, dropping any unsaved reordering.
        mAdapter.setChannels(mChannelStore.getActiveChannels());
    }

    private void updateDoneMenuItem() {
        if (mDoneMenuItem != null)
            mDoneMenuItem.setEnabled(mAdapter.getEnabledCount() >= MIN_CHANNELS);
    }

    @OnClick(name = "add_channels")
    public void onAddRemoveChannelsClicked() {
        Intent intent = SelectChannelsActivity.getIntent(getActivity());
        // Only RESULT_OK with this request code triggers a reload in onActivityResult.
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == android.app.Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE) {
                updateChannels();
            }
        }
    }

    private class SimpleChannelsAdapter extends SimpleAdapter<Channel> implements DragSortListView.DropListener {
        @NonNull
        private final List<Channel> mChannels = new ArrayList<>();

        SimpleChannelsAdapter() {
            super(R.layout.channels_fragment_channel_item);
        }

        @Override
        public int getCount() {
            return mChannels.size();
        }

        @Override
        @NonNull
        public Channel getItem(int position) {
            return mChannels.get(position);
        }

        @Override
        protected void bindView(@NonNull Channel channel, @NonNull View v, int position) {
            if (channel == null) throw new NullPointerException("channel");
            if (v == null) throw new NullPointerException("v");

            ChannelView channelView = (ChannelView) v;
            channelView.setChannel(channel, ChannelView.ViewMode.SORT);
            // The first row holds the main channel, so its handle is hidden and it can't be picked
            // up.
            channelView.setDragHandleEnabled(position > 0);
        }

        /**
         * Position 0 is pinned: a drop onto 0 lands at 1, and dragging row 0 always returns it to
         * 0. Example with [M,A,B,C]: drop(3,0) sets to to 1, removing C gives [M,A,B], and
         * inserting at 1 gives [M,C,A,B].
         */
        @Override
        public void drop(int from, int to) {
            //keep main channel as the first
            if (to == 0) {
                to = 1;
            }

            if (from == 0) {
                to = 0;
            }

            // Remove-then-insert moves one item while every other row keeps its relative order.
            Channel channel = mChannels.remove(from);
            mChannels.add(to, channel);

            // Notifying also fires the observer that re-checks the Done item.
            notifyDataSetChanged();
        }

        void setChannels(@NonNull List<Channel> channels) {
            if (channels == null) throw new NullPointerException("channels");

            mChannels.clear();
            mChannels.addAll(channels);
            notifyDataSetChanged();
        }

        @Override
        public boolean isEnabled(int position) {
            return position > 0; // do not allow dragging main
        }

        int getEnabledCount() {
            return Channel.getEnabledChannelCount(mChannels);
        }

        /**
         * Active channels in their edited order come first, then every stored channel not already
         * present, in store order, matched by equals. Example: list [M,C,A] with store [M,A,B,C,D]
         * gives [M,C,A,B,D].
         */
        List<Channel> getAllChannelsOrdered() {
            List<Channel> enabledChannels = mAdapter.getChannels();
            List<Channel> allChannels = mChannelStore.getChannels();

            List<Channel> orderedChannels = new ArrayList<>(enabledChannels);

            for (Channel c : allChannels) {
                if (!enabledChannels.contains(c)) {
                    orderedChannels.add(c);
                }
            }

            return orderedChannels;
        }

        @NonNull
        public List<Channel> getChannels() {
            return mChannels;
        }
    }

    /**
     * Posted on the bus after the new order has been written to the store; carries no data.
     */
    public static final class SaveEvent {
    }

    /**
     * Posted when the user discards; the store is left as it was.
     */
    public static final class DiscardEvent {
    }
}

/*
 * Lets the user reorder the active channels of one community section by dragging, and save or
 * discard the result. The list shows the channel store's active channels through an adapter that
 * also acts as the drop listener, so each drag edits the adapter's list in place. Every adapter
 * change re-evaluates whether Done is allowed, which needs at least MIN_CHANNELS enabled channels.
 * Saving writes the reordered channels, followed by every other stored channel, back to the store
 * and posts SaveEvent on mBus. The fragment reloads from the store when the store's bus reports a
 * change while it is resumed, and when the selection activity returns RESULT_OK.
 */
package org.tordevel.iqkit.ui.channels;

import android.app.Activity;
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
import com.nextfaze.cheeseknife.InjectView;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;
import javax.inject.Inject;

import lombok.NonNull;

import org.tordevel.iqkit.channels.ChannelStore;
import org.tordevel.iqkit.channels.ChannelStoreSet;
import org.tordevel.iqkit.model.Channel;
import org.tordevel.iqkit.ui.BaseFragment;
import org.tordevel.iqkit.ui.R;
import org.tordevel.iqkit.ui.adapter.SimpleAdapter;
import org.tordevel.iqkit.ui.community.CommunitySection;
import org.tordevel.iqkit.ui.util.SafeDragSortController;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChannelsFragment extends BaseFragment {

    private static final Logger log = LoggerFactory.getLogger(ChannelsFragment.class);

    private static final String ARG_COMMUNITY_SECION = "communitySection";
    /**
     * Done is enabled only with at least this many enabled channels: 4 keeps it disabled, 5
     * enables it.
     */
    private static final int MIN_CHANNELS = 5;
    /**
     * Identifies the selection activity's result in onActivityResult.
     */
    private static final int REQUEST_CODE = 1;

    @Inject ChannelStoreSet mChannelStoreSet;
    @Inject Bus mBus;
    @InjectView DragSortListView mListView;
    @NonNull
    private SimpleChannelsAdapter mAdapter;
    @Nullable
    private MenuItem mDoneMenuItem;
    @NonNull
    private ChannelStore mChannelStore;
    private CommunitySection mCommunitySection;

    /**
     * The package-private constructor keeps these events postable only from this package;
     * ChannelsActivity listens for them.
     */
    public static final class SaveEvent {
        SaveEvent() {
        }
    }

    public static final class DiscardEvent {
        DiscardEvent() {
        }
    }

    @NonNull
    public static ChannelsFragment create(@NonNull CommunitySection communitySection) {
        if (communitySection == null) {
            throw new NullPointerException("communitySection");
        }
        ChannelsFragment fragment = new ChannelsFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_COMMUNITY_SECION, communitySection);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is created before the observer is registered and before updateChannels fills
        // it.
        mAdapter = new SimpleChannelsAdapter();

        // A retained instance keeps the adapter and its unsaved ordering across configuration
        // changes, and this onCreate does not run again for it.
        setRetainInstance(true);
        setHasOptionsMenu(true);

        mAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                // Fires after every drop and every setChannels, so the Done state follows each
                // edit.
                updateDoneMenuItem();
            }
        });

        mCommunitySection = (CommunitySection) getArguments().getSerializable(ARG_COMMUNITY_SECION);
        // Relies on mChannelStoreSet already being injected at this point; the store is chosen by
        // the section's key.
        mChannelStore = mChannelStoreSet.getChannelStore(mCommunitySection.getKey());

        updateChannels();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.channels_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // DragSortListView uses an adapter that implements DropListener as its drop listener,
        // which routes drops to SimpleChannelsAdapter.drop.
        mListView.setAdapter(mAdapter);

        final DragSortController dragSortController = new SafeDragSortController(mListView);
        // A drag starts only from the handle view, and bindView hides that handle on the first
        // row.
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
        // Kept so that adapter changes can enable or disable Done later; it stays null until the
        // menu is prepared, and updateDoneMenuItem tolerates that.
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
        } else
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
        // Subscribes on the store's own bus, not on mBus, and only while resumed; onPause
        // unregisters to balance this.
        mChannelStore.getBus().register(this);
        updateDoneMenuItem();
    }

    @Override
    public void onPause() {
        super.onPause();
        mChannelStore.getBus().unregister(this);
    }

    @Subscribe
    public void onChannelsChanged(@NonNull ChannelStore.ChangeEvent event) {
        if (event == null) {
            throw new NullPointerException("event");
        }

        updateChannels();
    }

    private void save() {
        // Writes the dragged order first, then the remaining stored channels, before SaveEvent
        // lets the activity finish.
        final List<Channel> channels = mAdapter.getAllChannelsOrdered();
        mChannelStore.setChannels(channels);
        mBus.post(new SaveEvent());
    }

    private void discard() {
        mBus.post(new DiscardEvent());
    }

    private void updateChannels() {
        mAdapter.setChannels(mChannelStore.getActiveChannels());
    }

    private void updateDoneMenuItem() {
        if (mDoneMenuItem != null) {
            mDoneMenuItem.setEnabled(mAdapter.getEnabledCount() >= MIN_CHANNELS);
        }
    }

    /**
     * Public entry for button clicks; any id other than add_channels is only logged.
     */
    public void onButtonClicked(View view) {
        if (view.getId() == R.id.add_channels) {
            onAddRemoveChannelsClicked();
        } else {
            log.debug("unhandled button click: {}", view);
        }
    }

    public void onAddRemoveChannelsClicked() {
        final Intent intent = SelectChannelsActivity.getIntent(getActivity(), mCommunitySection);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful selection replaces the adapter's list with the store's active channels,
        // which drops any reordering not yet saved.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE) {
            updateChannels();
        }
    }

    /**
     * Holds the list being reordered; as the drop listener it moves entries in place, and
     * getAllChannelsOrdered builds the list that save writes.
     */
    private class SimpleChannelsAdapter extends SimpleAdapter<Channel> implements DragSortListView.DropListener {

        @NonNull
        private final List<Channel> mChannels = new ArrayList<Channel>();

        SimpleChannelsAdapter() {
            super(R.layout.channels_fragment_channel_item);
        }

        @Override
        public int getCount() {
            return mChannels.size();
        }

        @NonNull
        @Override
        public Channel getItem(int position) {
            return mChannels.get(position);
        }

        @Override
        protected void bindView(@NonNull Channel channel, @NonNull View v, int position) {
            if (channel == null) {
                throw new NullPointerException("channel");
            }
            if (v == null) {
                throw new NullPointerException("v");
            }
            final ChannelView channelView = (ChannelView) v;
            channelView.setChannel(channel, ChannelView.ViewMode.SORT);
            // The first row shows no handle.
            channelView.setDragHandleEnabled(position > 0);
        }

        @Override
        public void drop(int from, int to) {
            // Example: with [A, B, C], drop(0, 2) removes A to get [B, C] and inserts it at index
            // 2, giving [B, C, A].
            final Channel channel = mChannels.remove(from);
            mChannels.add(to, channel);
            notifyDataSetChanged();
        }

        void setChannels(@NonNull List<Channel> channels) {
            if (channels == null) {
                throw new NullPointerException("channels");
            }
            mChannels.clear();
            mChannels.addAll(channels);
            notifyDataSetChanged();
        }

        int getEnabledCount() {
            return Channel.getEnabledChannelCount(mChannels);
        }

        /**
         * This will return the adapter's channels first and then all the other channels appended.
         */
        List<Channel> getAllChannelsOrdered() {
            // Goes through the outer mAdapter field, which is this instance once onCreate has run;
            // contains compares with equals. Example: adapter [C, A] and store [A, B, C] give [C,
            // A, B].
            final List<Channel> enabledChannels = mAdapter.getChannels();
            final List<Channel> allChannels = mChannelStore.getChannels();
            final List<Channel> orderedChannels = new ArrayList<Channel>(enabledChannels);
            for (final Channel c : allChannels) {
                if (!enabledChannels.contains(c))
                    orderedChannels.add(c);
            }
            return orderedChannels;
        }

        @NonNull
        public List<Channel> getChannels() {
            // Returns the live backing list, not a copy.
            return mChannels;
        }
    }
}

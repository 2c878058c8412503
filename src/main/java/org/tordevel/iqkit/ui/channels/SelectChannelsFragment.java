/*
 * Lets the user choose which channels the search section uses, from a grouped, expandable list,
 * and then save or discard the choice. On creation it fetches the search channel store from the
 * component factory, fills the adapter from it, and keeps the instance across configuration
 * changes. Each child tap toggles an entry in the adapter, and each change the adapter reports
 * re-checks whether Done is allowed. Done writes the adapter's updated channels back to the store
 * and then posts a SaveEvent on the bus, while Discard only posts a DiscardEvent and leaves the
 * store untouched. Store change events hand the store's current channels to the adapter again.
 */
package org.tordevel.iqkit.ui.channels;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.nextfaze.cheeseknife.Bind;
import com.squareup.otto.Subscribe;

import javax.annotation.Nullable;

import lombok.NonNull;

import org.tordevel.iqkit.channels.ChannelStore;
import org.tordevel.iqkit.channels.ChannelStoreSet;
import org.tordevel.iqkit.ui.R;
import org.tordevel.iqkit.ui.app.BaseFragment;
import org.tordevel.iqkit.ui.community.CommunitySection;
import org.tordevel.iqkit.ui.injection.UIComponentFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SelectChannelsFragment extends BaseFragment {

    private static final Logger log = LoggerFactory.getLogger(SelectChannelsFragment.class);

    @NonNull
    public static SelectChannelsFragment create() {
        SelectChannelsFragment fragment = new SelectChannelsFragment();

        // The bundle is empty but set anyway, so getArguments() returns a bundle instead of null.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Bind
    ExpandableListView mListView;

    /**
     * Done stays disabled until the adapter reports at least this many enabled channels: 4 enabled
     * gives disabled, 5 gives enabled.
     */
    private static final int MIN_CHANNELS = 5;

    @NonNull
    private GroupedChannelsAdapter mAdapter;

    @NonNull
    private ChannelStore mChannelStore;

    /**
     * Null until onPrepareOptionsMenu runs, and updateDoneMenuItem does nothing while it is null.
     */
    @Nullable
    private MenuItem mDoneMenuItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ChannelStoreSet channelStoreSet =
                UIComponentFactory.getInstance(getActivity()).getChannelStoreSet();
        mAdapter = new GroupedChannelsAdapter();

        // A retained instance is not created again on rotation, so the same adapter, with any
        // unsaved toggles, and the same store survive to the new view.
        setRetainInstance(true);
        setHasOptionsMenu(true);

        // Registered before the first updateChannels call, but at that point the menu item is
        // still null, so that first fill changes nothing until the menu is prepared.
        mAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                updateDoneMenuItem();
            }
        });

        mChannelStore = channelStoreSet.getChannelStore(CommunitySection.SEARCH.getKey());

        updateChannels();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.select_channels_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter already exists from onCreate, so each new view, including one rebuilt after
        // rotation, reattaches the same retained adapter.
        mListView.setAdapter(mAdapter);
        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
                                        long id) {
                mAdapter.toggleChildChecked(groupPosition, childPosition);
                // Returning true marks the click as handled.
                return true;
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.channels_fragment, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // The item is looked up again on every prepare because the menu may have been rebuilt, and
        // its enabled state is synced right away.
        mDoneMenuItem = menu.findItem(R.id.done);

        updateDoneMenuItem();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.done) {
            onDone();
            return true;
        }
        else if (item.getItemId() == R.id.discard) {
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
        // The store posts on the app's bus, where BaseFragment keeps this fragment only between
        // resume and pause (registering it again would throw), so change events posted while
        // paused are not delivered here.
        updateDoneMenuItem();
    }

    @Subscribe
    public void onChannelsChanged(@NonNull ChannelStore.ChangeEvent event) {
        if (event == null) { throw new NullPointerException("event"); }

        updateChannels();
    }

    private void save() {
        // The store is updated before SaveEvent is posted, so listeners reacting to the event can
        // read the saved channels.
        mChannelStore.setChannels(mAdapter.getUpdatedChannels());
        getBus().post(new SaveEvent());
    }

    private void discard() {
        getBus().post(new DiscardEvent());
    }

    private void updateChannels() {
        mAdapter.setChannels(mChannelStore.getChannels());
    }

    private void updateDoneMenuItem() {
        if (mDoneMenuItem != null) {
            // For example, 3 enabled channels gives 3 >= 5, which is false, so Done is disabled.
            mDoneMenuItem.setEnabled(mAdapter.getEnabledChannelsCount() >= MIN_CHANNELS);
        }
    }

    /**
     * Carries no data, and its package-private constructor means only this package can create it.
     */
    public static final class SaveEvent {

        SaveEvent() {

        }
    }

    public static final class DiscardEvent {

        DiscardEvent() {

        }
    }
}

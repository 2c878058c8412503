/*
 * Lets the user tick channels of one community section and save them to that section's
 * ChannelStore. The store's channels fill a GroupedChannelsAdapter, and child clicks toggle checks
 * in it. Each adapter change re-evaluates whether Done is enabled. Done writes the adapter's
 * updated channels to the store and posts SaveEvent on the injected bus; Discard posts
 * DiscardEvent without writing. While resumed, the fragment listens on the store's own bus and
 * reloads the adapter on ChangeEvent.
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

import com.nextfaze.cheeseknife.InjectView;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.annotation.Nullable;
import javax.inject.Inject;

import lombok.NonNull;

import org.tordevel.iqkit.channels.ChannelStore;
import org.tordevel.iqkit.channels.ChannelStoreSet;
import org.tordevel.iqkit.ui.BaseFragment;
import org.tordevel.iqkit.ui.R;
import org.tordevel.iqkit.ui.community.CommunitySection;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SelectChannelsFragment extends BaseFragment
{
	private static final Logger log = LoggerFactory.getLogger(SelectChannelsFragment.class);

	/**
	 * Done stays disabled until the adapter reports at least this many enabled channels.
	 */
	private static final int MIN_CHANNELS = 5;	
	private static final String ARG_COMMUNITY_SECTION = "communitySection";

	@InjectView
	ExpandableListView mListView;
	
	@Inject
	Bus mBus;
	
	@Inject
	ChannelStoreSet mChannelStoreSet;
	
	@NonNull
	private GroupedChannelsAdapter mAdapter;
	
	/**
	 * Null until onPrepareOptionsMenu finds the item, so updates made before the menu exists are
	 * skipped.
	 */
	@Nullable
	private MenuItem mDoneMenuItem;
	
	@NonNull
	private ChannelStore mChannelStore;
	
	private CommunitySection mCommunitySection;
	
	/**
	 * Create a new instance of this fragment.
	 */
	@NonNull
	public static SelectChannelsFragment create(@NonNull CommunitySection communitySection) {

		SelectChannelsFragment fragment = new SelectChannelsFragment();
		
		Bundle args = new Bundle();
		args.putSerializable(ARG_COMMUNITY_SECTION, communitySection);
		
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		mAdapter = new GroupedChannelsAdapter();
		
		// Because the instance is retained, onCreate runs once, and the adapter and store survive
		// configuration changes. onViewCreated reattaches that same adapter to each new list view.
		setRetainInstance(true);
		setHasOptionsMenu(true);

        // Registered before the first updateChannels, so later adapter notifications keep Done in
        // step with the selection.
        mAdapter.registerDataSetObserver(new DataSetObserver()
        {
            @Override
            public void onChanged()
            {
                updateDoneMenuItem();
            }
        });
		
		mCommunitySection = (CommunitySection)getArguments().getSerializable(ARG_COMMUNITY_SECTION);
		// mChannelStoreSet must already be injected here. The section key picks the store that
		// every read and write uses.
		mChannelStore = mChannelStoreSet.getChannelStore(mCommunitySection.getKey());
		
		updateChannels();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.select_channels_fragment, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		
		mListView.setAdapter(mAdapter);

        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
        {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
                                        long id)
            {
                mAdapter.toggleChildChecked(groupPosition, childPosition);
                // Returning true marks the click as consumed.
                return true;
            }
        });
	}

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.channels_fragment, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);

        mDoneMenuItem = menu.findItem(R.id.done);
        updateDoneMenuItem();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.done) {
            onDone();
            return true;
        } else if (item.getItemId() == R.id.discard) {
            onDiscard();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void onDone()
    {
        save();
    }

    private void onDiscard()
    {
        discard();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The store has its own bus, separate from mBus, so ChangeEvents reach onChannelsChanged
        // only while the fragment is resumed. The Done state is refreshed on return.
        mChannelStore.getBus().register(this);
        updateDoneMenuItem();
    }

    @Override
    public void onPause()
    {
        super.onPause();

        mChannelStore.getBus().unregister(this);
    }

    @Subscribe
    public void onChannelsChanged(@NonNull ChannelStore.ChangeEvent event) {
    	updateChannels();
    }
    
    private void save()
    {
    	// Save changes and notify Activity.
        mChannelStore.setChannels(mAdapter.getUpdatedChannels());

    	mBus.post(new SaveEvent());
    }

    private void discard()
    {
    	// Discard changes and notify Activity.
    	mBus.post(new DiscardEvent());
    }

    private void updateChannels()
    {
    	// Hand the store's channels to the adapter.
    	mAdapter.setChannels(mChannelStore.getChannels());
    }

    private void updateDoneMenuItem()
    {
        if (mDoneMenuItem != null) {
            // Example: with four channels enabled the item is disabled; a fifth brings the count
            // to MIN_CHANNELS and enables it.
            mDoneMenuItem.setEnabled(mAdapter.getEnabledChannelsCount() >= MIN_CHANNELS);
        }
    }

    /**
     * Marker events with package-private constructors, so only this package can create them.
     * Handlers match on the type alone.
     */
    public static final class SaveEvent
	{
		SaveEvent() {}
	}

    public static final class DiscardEvent
	{
		DiscardEvent() {}
	}
}

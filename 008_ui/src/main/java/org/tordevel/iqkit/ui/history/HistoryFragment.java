/*
 * Shows the saved search history as a list, newest first, and opens a search when a row is tapped.
 * onCreate queries the search query table directly through the injected DaoSession and wraps the
 * resulting cursor in SearchAdapter, which turns each row into a fresh SearchQuery for a
 * HistorySearchView. The channel is looked up by id in the injected ChannelStoreSet. The fragment
 * is retained, so the adapter and its cursor outlive view recreation: onViewCreated reattaches
 * them to each new ListView, and onDestroy closes the cursor. A tap calls onSearchClick, which
 * starts MainActivity with the row's query text and channel id.
 */
package org.tordevel.iqkit.ui.history;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ListView;

import com.nextfaze.cheeseknife.InjectView;

import java.util.Date;

import javax.inject.Inject;

import lombok.NonNull;

import org.tordevel.iqkit.channels.ChannelStoreSet;
import org.tordevel.iqkit.greendao.DaoSession;
import org.tordevel.iqkit.greendao.SearchQuery;
import org.tordevel.iqkit.greendao.SearchQueryDao;
import org.tordevel.iqkit.ui.BaseFragment;
import org.tordevel.iqkit.ui.MainActivity;
import org.tordevel.iqkit.ui.R;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HistoryFragment extends BaseFragment {

    private static final Logger log = LoggerFactory.getLogger(HistoryFragment.class);

    @Inject
    DaoSession mDaoSession;

    @Inject
    ChannelStoreSet mChannelStoreSet;

    private SearchAdapter mSearchAdapter;

    /**
     * Column indexes are looked up once, in the constructor, because every row of the cursor has
     * the same columns. The constructor dereferences the cursor, so a null cursor throws here. A
     * missing column gives an index of -1.
     */
    private class SearchAdapter extends CursorAdapter {
        private int mColumnIndexQuery;
        private int mColumnIndexDate;
        private int mColumnIndexChannelId;

        private SearchAdapter(Context context, Cursor c, int flags) {
            super(context, c, flags);
            mColumnIndexQuery = c.getColumnIndex(SearchQueryDao.Properties.Query.columnName);
            mColumnIndexDate = c.getColumnIndex(SearchQueryDao.Properties.Date.columnName);
            mColumnIndexChannelId = c.getColumnIndex(SearchQueryDao.Properties.ChannelId.columnName);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // bindView casts this view to HistorySearchView, so the root of this layout must be
            // that class or binding throws ClassCastException.
            return getLayoutInflater().inflate(R.layout.history_search_fragment_item, parent, false);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            HistorySearchView hview = (HistorySearchView) view;

            final String channelId = cursor.getString(mColumnIndexChannelId);
            final String query = cursor.getString(mColumnIndexQuery);
            // The date column holds epoch milliseconds as a long. For example, 0 becomes the start
            // of 1970 UTC.
            final Date date = new Date(cursor.getLong(mColumnIndexDate));

            final SearchQuery searchQuery = new SearchQuery();
            searchQuery.setQuery(query);
            // Only the channel id is stored in the row, so the Channel object is resolved through
            // the injected store on each bind.
            searchQuery.setChannel(mChannelStoreSet.findChannelWithId(channelId));
            searchQuery.setDate(date);

            hview.setSearchQuery(searchQuery);
            // Rows are recycled, so the listener is replaced on every bind. It captures this row's
            // query and channel id, not the view's earlier ones.
            hview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSearchClick(searchQuery, channelId);
                }
            });
        }
    }

    @InjectView
    ListView mListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so onCreate and onDestroy run once per
        // retained lifetime while views come and go.
        setRetainInstance(true);

        setActionBarTitleResource(R.string.history);

        setHasOptionsMenu(true);

        // Uses mDaoSession and getActivity(), so both must already be available when onCreate
        // runs.
        onCreateSearchAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.history_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter was built in onCreate. After a configuration change the same adapter and
        // cursor are attached to the newly inflated list.
        mListView.setAdapter(mSearchAdapter);

        log.debug("set adapter: " + mSearchAdapter);
        log.debug("adapter count: " + mSearchAdapter.getCount());
    }

    @Override
    public void onDestroy() {
        if (mSearchAdapter != null) {
            // changeCursor closes the cursor that was held before.
            mSearchAdapter.changeCursor(null);
        }
        super.onDestroy();
    }

    private void onCreateSearchAdapter() {
        // Sorts by the date column descending, so a row with 2000 ms is listed before one with
        // 1000 ms.
        final String orderBy = SearchQueryDao.Properties.Date.columnName + " DESC";

        SearchQueryDao searchQueryDao = mDaoSession.getSearchQueryDao();
        // Takes every column of every row, with no selection, grouping or limit, and runs on the
        // calling thread. The adapter owns the cursor from here on.
        Cursor cursor = mDaoSession.getDatabase().query(
                searchQueryDao.getTablename(),
                searchQueryDao.getAllColumns(),
                null, null, null, null, orderBy);

        // Flags 0 registers no content observer, so the list shows the rows as they were when this
        // query ran.
        mSearchAdapter = new SearchAdapter(getActivity(), cursor, 0);
    }

    /**
     * Checks both arguments against null before use. If the fragment is detached, getActivity()
     * returns null and the tap is ignored.
     */
    private void onSearchClick(@NonNull SearchQuery searchQuery, @NonNull String channelId) {
        if (searchQuery == null) {
            throw new NullPointerException("searchQuery");
        }
        if (channelId == null) {
            throw new NullPointerException("channelId");
        }

        Activity activity = getActivity();
        if (activity != null) {
            startActivity(MainActivity.getChannelIdSearchIntent(activity, searchQuery.getQuery(), channelId));
        }
    }
}

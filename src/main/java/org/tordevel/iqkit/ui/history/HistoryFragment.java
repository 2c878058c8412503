/*
 * Shows past searches, newest first, as a list backed by a database cursor over the search-query
 * table. Each row is turned into a HistorySearchView, and tapping one starts a channel search
 * through MainActivity. onCreate resolves the channel store set and the DAO session before
 * building the adapter, because the adapter's query needs the session. onViewCreated attaches that
 * adapter to the list, and onDestroy releases the cursor.
 */
package org.tordevel.iqkit.ui.history;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ListView;

import com.nextfaze.cheeseknife.Bind;

import java.util.Date;

import lombok.NonNull;

import org.tordevel.iqkit.IQKit;
import org.tordevel.iqkit.channels.ChannelStoreSet;
import org.tordevel.iqkit.greendao.DaoSession;
import org.tordevel.iqkit.greendao.SearchQuery;
import org.tordevel.iqkit.greendao.SearchQueryDao;
import org.tordevel.iqkit.ui.R;
import org.tordevel.iqkit.ui.app.BaseFragment;
import org.tordevel.iqkit.ui.app.MainActivity;
import org.tordevel.iqkit.ui.injection.UIComponent;
import org.tordevel.iqkit.ui.injection.UIComponentFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HistoryFragment extends BaseFragment {
    private static final Logger log = LoggerFactory.getLogger(HistoryFragment.class);


    DaoSession mDaoSession;
    ChannelStoreSet mChannelStoreSet;
    @Bind
    ListView mListView;


    private SearchAdapter mSearchAdapter;


    /**
     * Adapter that reads rows straight from the cursor and turns each one into a SearchQuery for
     * display.
     */
    private class SearchAdapter extends CursorAdapter {
        private int mColumnIndexQuery;
        private int mColumnIndexDate;
        private int mColumnIndexChannelId;


        private SearchAdapter(Context context, Cursor c, int flags) {
            super(context, c, flags);
            // Column positions are looked up once here, so the constructor needs a non-null cursor
            // with these columns; getColumnIndex returns -1 for a missing column.
            mColumnIndexQuery = c.getColumnIndex(SearchQueryDao.Properties.Query.columnName);
            mColumnIndexDate = c.getColumnIndex(SearchQueryDao.Properties.Date.columnName);
            mColumnIndexChannelId = c.getColumnIndex(SearchQueryDao.Properties.ChannelId.columnName);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // The item layout's root must be a HistorySearchView, because bindView casts the view
            // to that type.
            return getLayoutInflater().inflate(R.layout.history_search_fragment_item, parent, false);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            HistorySearchView hview = (HistorySearchView) view;
            final String channelId = cursor.getString(mColumnIndexChannelId);
            String query = cursor.getString(mColumnIndexQuery);
            // The date column holds milliseconds since the epoch, which is what Date expects.
            Date date = new Date(cursor.getLong(mColumnIndexDate));

            // A fresh SearchQuery is assembled for display, and its channel is resolved from the
            // row's channel id through the channel store set.
            final SearchQuery searchQuery = new SearchQuery();
            searchQuery.setQuery(query);
            searchQuery.setChannel(mChannelStoreSet.findChannelWithId(channelId));
            searchQuery.setDate(date);

            hview.setSearchQuery(searchQuery);
            // Recycled views are rebound, so the listener is replaced on every bind to keep clicks
            // tied to the row now shown.
            hview.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onSearchClick(searchQuery, channelId);
                        }
                    }
            );
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UIComponent component = UIComponentFactory.getInstance(getActivity());
        mChannelStoreSet = component.getChannelStoreSet();

        mDaoSession = IQKit.getInstance().getIQKitComponent().getDaoSession();

        // A retained fragment skips onCreate and onDestroy across configuration changes, so the
        // cursor is queried once and closed only on real destruction.
        setRetainInstance(true);
        setActionBarTitleResource(R.string.history);
        setHasOptionsMenu(true);
        // Must run after mDaoSession is assigned above, since building the adapter queries through
        // it.
        onCreateSearchAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.history_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter already exists here because onCreate always runs before onViewCreated.
        mListView.setAdapter(mSearchAdapter);
        log.debug("set adapter: " + mSearchAdapter);
        log.debug("adapter count: " + mSearchAdapter.getCount());
    }

    @Override
    public void onDestroy() {
        // Closes the cursor that was opened in onCreate.
        mSearchAdapter.changeCursor(null);
        super.onDestroy();
    }

    private void onCreateSearchAdapter() {
        // Sorting on the date column in descending order puts the most recent search first.
        final String orderBy = SearchQueryDao.Properties.Date.columnName + " DESC";
        final SearchQueryDao dao = mDaoSession.getSearchQueryDao();
        final Cursor cursor = mDaoSession
                .getDatabase()
                .query(dao.getTablename(), dao.getAllColumns(), null, null, null, null, orderBy);
        // With flags 0 the adapter registers no content observer, so searches saved later appear
        // only once a new cursor is supplied.
        mSearchAdapter = new SearchAdapter(getActivity(), cursor, 0);
    }

    private void onSearchClick(@NonNull SearchQuery searchQuery, @NonNull String channelId) {
        if (searchQuery == null) throw new NullPointerException("searchQuery");
        if (channelId == null) throw new NullPointerException("channelId");

        FragmentActivity activity = getActivity();
        // getActivity() is null once the fragment is detached; a click then does nothing.
        if (activity != null) {
            startActivity(MainActivity.getChannelIdSearchIntent(activity, searchQuery.getQuery(), channelId));
        }
    }
}

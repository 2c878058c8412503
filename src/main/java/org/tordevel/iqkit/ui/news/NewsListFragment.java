/*
 * Shows the news list: it creates the adapter in onCreate, attaches it to the ListView once the
 * view exists, and then starts loading news items from NewsService. Items are fetched on the io
 * scheduler, gathered into one list and handed to the adapter on the main thread. The subscription
 * is cancelled when the view is destroyed.
 */
package org.tordevel.iqkit.ui.news;

import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.nextfaze.cheeseknife.Bind;

import java.util.List;

import org.tordevel.iqkit.api.NewsService;
import org.tordevel.iqkit.ui.R;
import org.tordevel.iqkit.ui.app.BaseFragment;
import org.tordevel.iqkit.ui.injection.UIComponentFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NewsListFragment extends BaseFragment {

    private static final Logger log = LoggerFactory.getLogger(NewsListFragment.class);

    private NewsListAdapter mAdapter;

    NewsService mNewsService;

    @Bind
    ListView mListView;

    private Subscription mSubscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAdapter = new NewsListAdapter(getActivity(), getBus());

        mNewsService = UIComponentFactory.getInstance(getActivity()).getNewsService();

        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.news_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mListView.setAdapter(mAdapter);

        Point size = getDisplaySize();
        // The screen width is used for both thumbnail dimensions, so items are requested with
        // square images as wide as the display.
        int boxSize = size.x;

        // toList delivers a single list only after the source completes, so the adapter is filled
        // once rather than item by item.
        mSubscription = mNewsService.getNewsItems(boxSize, boxSize)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .toList()
                .subscribe(newsItems -> {
                            mAdapter.setNewsItems(newsItems);
                            mAdapter.notifyDataSetChanged();
                        },
                        throwable -> {
                            // Errors are only logged, so the list keeps whatever it had, which on
                            // first load is just the header row.
                            log.error("error fetching news items", throwable);
                        });
    }

    @Override
    public void onDestroyView() {
        if (mSubscription != null) {
            // Unsubscribing stops a late result from reaching an adapter whose ListView has
            // already been torn down.
            mSubscription.unsubscribe();
            mSubscription = null;
        }
        super.onDestroyView();
    }

    public void scrollToTop() {
        if (mListView != null) {
            mListView.smoothScrollToPosition(0, 0);
        }
    }

    private Point getDisplaySize() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }
}

/*
 * Feeds a ListView with one header row followed by one row per news item, so every item position
 * is shifted by one. Rows come in two view types, so a recycled view always matches the kind of
 * row it is reused for. Item rows show a NewsItemView and open the item's link through
 * MainActivity, while the header's community button posts a HeaderClickEvent on the bus.
 * setNewsItems only replaces the list, so the caller must call notifyDataSetChanged afterwards.
 */
package org.tordevel.iqkit.ui.news;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.List;

import lombok.NonNull;

import org.tordevel.iqkit.model.NewsItem;
import org.tordevel.iqkit.ui.R;
import org.tordevel.iqkit.ui.app.MainActivity;
import org.tordevel.iqkit.ui.community.CommunityButtonView;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NewsListAdapter extends BaseAdapter {

    private static final Logger log = LoggerFactory.getLogger(NewsListAdapter.class);

    private Context mContext;

    @NonNull
    private List<NewsItem> mNewsItems = new ArrayList<>();

    private Bus mBus;

    /**
     * Posted with no payload when the header's community button is clicked.
     */
    public class HeaderClickEvent {}

    public NewsListAdapter(Context context, Bus bus) {
        mContext = context;
        mBus = bus;
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // Only a missing view is created here; a recycled one is already of the right kind because
        // getItemViewType separates header rows from item rows.
        if (convertView == null) {
            convertView = newView(position, parent);
        }

        bindView(getItem(position), convertView, position);
        return convertView;
    }

    @Override
    public NewsItem getItem(int position) {
        // Position 0 is the header and has no item; for example, with three items, position 2
        // returns mNewsItems.get(1).
        if (position == 0) {
            // header view
            return null;
        } else {
            return mNewsItems.get(position - 1);
        }
    }

    protected void bindView(final NewsItem newsItem, @NonNull final View v, final int position) {
        if (v == null) {
            throw new NullPointerException("v");
        }

        log.debug("bind view: {}, position: {}", v, position);

        // The casts rely on newView having inflated the title layout for position 0 and the item
        // layout for every other position.
        if (position > 0) {
            NewsItemView newsItemView = (NewsItemView) v;
            newsItemView.setNewsItem(newsItem);
            newsItemView.setOnClickListener(view -> onItemClick(newsItem));
        } else {
            CommunityButtonView buttonView = (CommunityButtonView) v.findViewById(R.id.community_button_view);
            buttonView.setOnClickListener(view -> mBus.post(new HeaderClickEvent()));
        }
    }

    @NonNull
    protected View newView(final int position, @NonNull final ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }

        int resourceId = position == 0 ?
                R.layout.news_list_fragment_item_title :
                R.layout.news_list_fragment_item;
        return getLayoutInflater(parent).inflate(resourceId, parent, false);
    }

    @Override
    public int getCount() {
        // With an empty list the count is 1, so only the header is shown.
        return mNewsItems.size() + 1; // + 1 for header view
    }

    @Override
    public int getItemViewType(final int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(final int position) {
        // The header row cannot be selected or clicked as a list item; its community button
        // handles clicks instead.
        return position > 0;
    }

    private void onItemClick(@NonNull final NewsItem newsItem) {
        if (newsItem == null) {
            throw new NullPointerException("newsItem");
        }

        Uri newsUri = newsItem.getUri();
        // Items without a URI, or an adapter without a context, do nothing on click.
        if (mContext != null && newsUri != null) {
            final Intent intent = MainActivity.getWebFragmentIntent(mContext, newsUri);
            mContext.startActivity(intent);
        }
    }

    @NonNull
    private LayoutInflater getLayoutInflater(@NonNull View v) {
        if (v == null) {
            throw new NullPointerException("v");
        }
        return LayoutInflater.from(v.getContext());
    }

    public void setNewsItems(@NonNull List<NewsItem> mNewsItems) {
        if (mNewsItems == null) {
            throw new NullPointerException("mNewsItems");
        }

        this.mNewsItems = mNewsItems;
    }
}

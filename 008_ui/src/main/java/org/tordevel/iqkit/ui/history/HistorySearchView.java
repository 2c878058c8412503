/*
 * Shows one search history entry as a row: the channel image, the query text as the title and the
 * full-style date as the subtitle. All display state comes from mSearchQuery. setSearchQuery
 * stores a new value only when it differs under Objects.equal, and update redraws all three
 * widgets from it, clearing them when it is null.
 */
package org.tordevel.iqkit.ui.history;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.base.Objects;
import com.nextfaze.cheeseknife.CheeseKnife;
import com.nextfaze.cheeseknife.InjectView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import javax.annotation.Nullable;

import lombok.NonNull;

import org.tordevel.iqkit.greendao.SearchQuery;
import org.tordevel.iqkit.model.Channel;
import org.tordevel.iqkit.ui.R;
import org.tordevel.iqkit.ui.widget.RemoteImageView;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HistorySearchView extends RelativeLayout {

    private static final Logger log = LoggerFactory.getLogger(HistorySearchView.class);

    @InjectView
    @NonNull
    RemoteImageView mImageView;

    @InjectView
    @NonNull TextView mTitleView;

    @InjectView
    @NonNull
    TextView mSubtitleView;

    @Nullable
    private SearchQuery mSearchQuery;

    private DateFormat mDateFormat;

    public HistorySearchView(Context context) {
        this(context, null);
    }

    public HistorySearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HistorySearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // FULL style in the default locale spells the date out in full. One formatter is created
        // for each view.
        mDateFormat = SimpleDateFormat.getDateInstance(DateFormat.FULL);

        // The layout must be inflated into this view before CheeseKnife.inject, because injection
        // binds its child views. update needs those bound fields.
        View.inflate(context, R.layout.history_search_view, this);

        CheeseKnife.inject(this);

        update();
    }

    public void setSearchQuery(@Nullable SearchQuery searchQuery) {
        // Objects.equal treats two nulls as equal, so clearing an already empty view does nothing.
        if (!Objects.equal(searchQuery, mSearchQuery)) {
            mSearchQuery = searchQuery;

            update();
        }
    }

    private void update() {
        // The image is cleared both when there is no query and when the query has no channel.
        final Channel channel = mSearchQuery == null ? null : mSearchQuery.getChannel();

        mImageView.setUri(channel != null ? channel.getImageUri() : null);

        mTitleView.setText(mSearchQuery != null ? mSearchQuery.getQuery() : null);
        mSubtitleView.setText(mSearchQuery != null ? mDateFormat.format(mSearchQuery.getDate()) : null);
    }

    public @Nullable SearchQuery getSearchQuery() {
        return mSearchQuery;
    }
}

/*
 * Compound list row that shows a search's channel image, its query text and its date in full date
 * format. setSearchQuery redraws only when the new value differs from the current one. update()
 * clears each field when there is no query or no channel.
 */
package org.tordevel.iqkit.ui.history;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.base.Objects;
import com.nextfaze.cheeseknife.Bind;
import com.nextfaze.cheeseknife.CheeseKnife;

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

    @Bind @NonNull RemoteImageView mImageView;
    @Bind @NonNull TextView mTitleView;
    @Bind @NonNull TextView mSubtitleView;
    @Nullable private SearchQuery mSearchQuery;
    private DateFormat mDateFormat;


    public HistorySearchView(Context context) {
        this(context, null);
    }

    public HistorySearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HistorySearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // FULL style spells out the complete date for the default locale.
        mDateFormat = SimpleDateFormat.getDateInstance(SimpleDateFormat.FULL);
        // The layout must be inflated before binding, and binding must happen before update(),
        // since update() writes to the bound views.
        inflate(context, R.layout.history_search_view, this);
        CheeseKnife.bind(this);
        // mSearchQuery is still null here, so this first update leaves every field empty.
        update();
    }

    public void setSearchQuery(@Nullable SearchQuery searchQuery) {
        // Objects.equal is null-safe, so setting null twice, or an equal query, skips the redraw.
        if (!Objects.equal(searchQuery, mSearchQuery)) {
            mSearchQuery = searchQuery;
            update();
        }
    }

    private void update() {
        final Channel channel = mSearchQuery == null ? null : mSearchQuery.getChannel();
        mImageView.setUri(channel != null ? channel.getImageUri() : null);
        mTitleView.setText(mSearchQuery != null ? mSearchQuery.getQuery() : null);
        // A non-null query is expected to carry a date, because that date is passed straight to
        // format.
        mSubtitleView.setText(mSearchQuery != null ? mDateFormat.format(mSearchQuery.getDate()) : null);
    }

    @Nullable
    public SearchQuery getSearchQuery() {
        return mSearchQuery;
    }
}

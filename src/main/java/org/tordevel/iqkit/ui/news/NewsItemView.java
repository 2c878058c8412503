/*
 * Shows one news item as a thumbnail, a title and a subtitle, inflated from a layout into this
 * RelativeLayout. Every constructor ends in the three-argument one, which inflates the layout,
 * binds the child views and clears them. After that, setNewsItem refills the views whenever a
 * different item arrives.
 */
package org.tordevel.iqkit.ui.news;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.base.Objects;
import com.nextfaze.cheeseknife.Bind;
import com.nextfaze.cheeseknife.CheeseKnife;

import javax.annotation.Nullable;

import org.tordevel.iqkit.model.NewsItem;
import org.tordevel.iqkit.ui.R;
import org.tordevel.iqkit.ui.widget.RemoteImageView;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NewsItemView extends RelativeLayout {

    private static final Logger log = LoggerFactory.getLogger(NewsItemView.class);

    private static final DateTimeFormatter DATE_FORMATTER = DateTimeFormat.forPattern("MMMM dd, yyyy");

    @Bind
    RemoteImageView mImage;

    @Bind
    TextView mTitle;

    @Bind
    TextView mSubtitle;

    @Nullable
    private NewsItem mNewsItem;

    public NewsItemView(final Context context) {
        this(context, null);
    }

    public NewsItemView(final Context context,
                        final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsItemView(final Context context,
                        final AttributeSet attrs,
                        final int defStyle) {
        super(context, attrs, defStyle);

        // The children must exist and be bound before update() touches them, so the order inflate,
        // bind, update is required; with no item set yet, each view is given null.
        View.inflate(context, R.layout.news_item_view, this);
        CheeseKnife.bind(this);

        update();
    }

    public void setNewsItem(@Nullable NewsItem newsItem) {
        // Objects.equal is null-safe, so setting null twice, or an item equal to the current one,
        // skips the rebind and leaves the loaded thumbnail alone.
        if (!Objects.equal(newsItem, mNewsItem)) {
            mNewsItem = newsItem;
            update();
        }
    }

    private void update() {
        mImage.setUri(mNewsItem != null ? mNewsItem.getThumbnailUri() : null);
        mTitle.setText(mNewsItem != null ? mNewsItem.getTitle() : null);
        mSubtitle.setText(mNewsItem != null ? mNewsItem.getSubtitle() : null);

        DateTime createDate = mNewsItem != null ? mNewsItem.getCreateDate() : null;
    }

    @Nullable
    public NewsItem getNewsItem() {
        return mNewsItem;
    }
}

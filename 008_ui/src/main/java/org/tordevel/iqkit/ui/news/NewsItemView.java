/*
 * Shows one news item as a thumbnail, a title and a formatted creation date inside a
 * RelativeLayout. The constructors inflate the item layout into this view, bind the three child
 * views and then call update, which redraws every child from the current item. setNewsItem stores
 * a new item and redraws only when it differs from the current one. A null item clears the image,
 * title and date.
 */
package org.tordevel.iqkit.ui.news;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.base.Objects;
import com.nextfaze.cheeseknife.CheeseKnife;
import com.nextfaze.cheeseknife.InjectView;

import javax.annotation.Nullable;

import lombok.NonNull;

import org.tordevel.iqkit.model.NewsItem;
import org.tordevel.iqkit.ui.R;
import org.tordevel.iqkit.ui.widget.RemoteImageView;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NewsItemView extends RelativeLayout
{
   private static final Logger log = LoggerFactory.getLogger(NewsItemView.class);

   /**
    * Prints the full month name, a two-digit day and a four-digit year. Joda formatters are
    * immutable, so one instance can be shared by every view.
    */
   private static final DateTimeFormatter DATE_FORMATTER = DateTimeFormat.forPattern("MMMM dd, yyyy");

   @InjectView
   @NonNull
   RemoteImageView mImage;

   @InjectView
   @NonNull
   TextView mTitle;

   @InjectView
   @NonNull
   TextView mDate;

   @Nullable
   private NewsItem mNewsItem;

   public NewsItemView(final Context context)
   {
      this(context, null);
   }

   public NewsItemView(final Context context, final AttributeSet attrs)
   {
      this(context, attrs, 0);
   }

   public NewsItemView(final Context context, final AttributeSet attrs, final int defStyle)
   {
      super(context, attrs, defStyle);

      // The layout has to be inflated into this view before inject runs, so that the child views
      // exist to be bound.
      View.inflate(context, R.layout.news_item_view, this);

      CheeseKnife.inject(this);

      // No item is set yet, so this first update clears all three children.
      update();
   }

   public void setNewsItem(@Nullable final NewsItem newsItem)
   {
      // Objects.equal is null-safe and falls back to equals. Setting an equal item, or clearing an
      // already empty view, skips the redraw.
      if (!Objects.equal(newsItem, mNewsItem))
      {
         mNewsItem = newsItem;
         update();
      }
   }

   private void update()
   {
      mImage.setUri(mNewsItem != null ? mNewsItem.getThumbnailUri() : null);
      mTitle.setText(mNewsItem != null ? mNewsItem.getTitle() : null);

      final DateTime createDate = mNewsItem != null ? mNewsItem.getCreateDate() : null;

      // A missing item and an item without a creation date both leave the date text empty.
      mDate.setText(createDate != null ? DATE_FORMATTER.print(createDate) : null);
   }

   @Nullable
   public NewsItem getNewsItem()
   {
      return mNewsItem;
   }
}

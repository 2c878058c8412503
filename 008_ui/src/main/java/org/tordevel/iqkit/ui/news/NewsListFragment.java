/*
 * Loads news items from NewsService, shows them in a ListView and opens an item's link in
 * WebActivity when its row is tapped. Once the view exists, the fragment attaches its adapter and
 * requests items on an IO thread, passing the display width. It collects the whole stream into one
 * list on the main thread and hands that list to the adapter. The subscription lives only as long
 * as the view and is cancelled in onDestroyView. The fragment is retained, so the adapter and its
 * last list outlive a configuration change while the view and the request are rebuilt.
 */
package org.tordevel.iqkit.ui.news;

import android.app.Activity;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.nextfaze.cheeseknife.InjectView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import lombok.NonNull;

import org.tordevel.iqkit.model.NewsItem;
import org.tordevel.iqkit.news.NewsService;
import org.tordevel.iqkit.ui.BaseFragment;
import org.tordevel.iqkit.ui.R;
import org.tordevel.iqkit.ui.adapter.SimpleAdapter;
import org.tordevel.iqkit.ui.web.WebActivity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class NewsListFragment extends BaseFragment
{
   private static final Logger log = LoggerFactory.getLogger(NewsListFragment.class);

   private class Adapter extends SimpleAdapter<NewsItem>
   {
      @NonNull
      private List<NewsItem> mNewsItems = new ArrayList<NewsItem>();

      public Adapter()
      {
         super(R.layout.news_list_fragment_item);
      }

      @Override
      public NewsItem getItem(final int position)
      {
         return mNewsItems.get(position);
      }

      @Override
      protected void bindView(@NonNull final NewsItem newsItem, @NonNull final View v, final int position)
      {
         if (newsItem == null)
         {
            throw new NullPointerException("newsItem");
         }

         if (v == null)
         {
            throw new NullPointerException("v");
         }

         // This cast holds only if the root of the row layout is a NewsItemView.
         final NewsItemView newsItemView = ((NewsItemView)v);

         newsItemView.setNewsItem(newsItem);

         // The listener is set again on every bind because rows are recycled. Capturing this item
         // keeps a click tied to whatever item the row shows now.
         newsItemView.setOnClickListener(new View.OnClickListener()
         {
            @Override
            public void onClick(final View v)
            {
               onItemClick(newsItem);
            }
         });
      }

      @Override
      public int getCount()
      {
         return mNewsItems.size();
      }

      public void setNewsItems(@NonNull final List<NewsItem> newsItems)
      {
         if (newsItems == null)
         {
            throw new NullPointerException("mNewsItems");
         }

         // Keeps the caller's list itself rather than a copy. The ListView only sees the change
         // after notifyDataSetChanged.
         mNewsItems = newsItems;
      }
   }

   private final Adapter mAdapter = new Adapter();

   @Inject
   NewsService mNewsService;

   @InjectView
   ListView mListView;

   private Subscription mSubscription;

   @Override
   public void onCreate(final Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);

      // Retaining the instance keeps mAdapter and its items when the activity is recreated.
      // onViewCreated still runs again and repeats the request.
      setRetainInstance(true);

      setActionBarTitleResource(R.string.news);

      setHasOptionsMenu(true);
   }

   @Override
   public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
   {
      return inflater.inflate(R.layout.news_list_fragment, container, false);
   }

   @Override
   public void onViewCreated(final View view, final Bundle savedInstanceState)
   {
      super.onViewCreated(view, savedInstanceState);

      mListView.setAdapter(mAdapter);

      final Point size = getDisplaySize();

      // The display width is passed for both arguments. toList emits only after the service stream
      // completes, so the list changes only once every item has arrived. An error skips the update
      // entirely and is only logged.
      mSubscription = mNewsService.getNewsItems(size.x, size.x)
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribeOn(Schedulers.io())
                  .toList()
                  .subscribe(new Action1<List<NewsItem>>()
                  {
                     @Override
                     public void call(final List<NewsItem> newsItems)
                     {
                        mAdapter.setNewsItems(newsItems);
                        // Without this call the ListView keeps its old count and rows.
                        mAdapter.notifyDataSetChanged();
                     }
                  },
                  new Action1<Throwable>()
                  {
                     @Override
                     public void call(final Throwable throwable)
                     {
                        log.error("error fetching news items", throwable);
                     }
                  });
   }

   @Override
   public void onDestroyView()
   {
      // Unsubscribing here stops a late result or error from reaching the adapter after the view
      // is gone. The field is then nulled, so a second call does nothing.
      if (mSubscription != null)
      {
         mSubscription.unsubscribe();
         mSubscription = null;
      }

      super.onDestroyView();
   }

   private void onItemClick(@NonNull final NewsItem newsItem)
   {
      if (newsItem == null)
      {
         throw new NullPointerException("newsItem");
      }

      final Activity activity = getActivity();
      final Uri newsUri = newsItem.getUri();

      // A tap does nothing while the fragment is detached or when the item has no link.
      if (activity != null && newsUri != null)
      {
         WebActivity.start(activity, newsItem.getTitle(), newsUri);
      }
   }

   private Point getDisplaySize()
   {
      // getActivity must be non-null here; this is called only from onViewCreated, while the
      // fragment is attached. The size is in pixels.
      final Display display = getActivity().getWindowManager().getDefaultDisplay();
      final Point size = new Point();

      display.getSize(size);

      return size;
   }
}

/*
 * Exposes tab state to the tabs overview list: the count and preview URIs come from TabManager,
 * and the labels come from TabFragmentController. The constructor registers the adapter with both,
 * and dispose unregisters it from both, so each instance needs one dispose call once it is no
 * longer used. Creation and removal events become single-item insert and remove notifications at
 * the event's index, while a title change refreshes the whole list.
 */
package org.tordevel.iqkit.ui.tab;

import android.net.Uri;

import com.squareup.otto.Subscribe;

import javax.annotation.Nullable;

import lombok.NonNull;

import org.tordevel.iqkit.ui.tab.overview.TabsOverviewAdapter;

final class TabManagerOverviewAdapter extends TabsOverviewAdapter
{

   //--------------------------------------------------------------------------------------- fields

   @NonNull
   private final TabManager mTabManager;


   @NonNull
   private final TabFragmentController mTabFragmentController;


   //----------------------------------------------------------------------------------- constructor

   TabManagerOverviewAdapter(@NonNull TabManager tabManager,
                             @NonNull TabFragmentController tabFragmentController)
   {
      mTabManager = tabManager;

      mTabManager.register(this);

      mTabFragmentController = tabFragmentController;

      mTabFragmentController.register(this);
   }

   void dispose()
   {
      mTabManager.unregister(this);

      mTabFragmentController.unregister(this);
   }

   //---------------------------------------------------------------- TabsOverviewAdapter interface

   @Override
   @NonNull
   public CharSequence getLabel(int position)
   {
      CharSequence label = mTabFragmentController.getLabel(position);

      // A missing label becomes an empty string so the non-null return contract holds.
      return label != null
             ? label
             : "";
   }


   @Override
   @Nullable
   public Uri getPreviewUri(int position)
   {
      // The URI encodes only the tab id; the image is read later through TabPreviewCache, and
      // getTabOrThrow makes an out-of-range position throw instead of yielding null.
      return TabPreviewCache.getUri(mTabManager.getTabOrThrow(position));
   }


   @Override
   public int getCount()
   {
      return mTabManager.getCount();
   }

   //--------------------------------------------------------------------------------- event handler

   @Subscribe
   public void onCreate(@NonNull TabManager.CreateEvent event)
   {
      notifyItemInserted(event.getIndex());
   }


   @Subscribe
   public void onRemove(@NonNull TabManager.RemoveEvent event)
   {
      notifyItemRemoved(event.getIndex());
   }


   @Subscribe
   public void onTitleChange(@NonNull TabFragmentController.TitleChangeEvent event)
   {
      notifyDataSetChanged();
   }
}

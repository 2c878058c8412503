/*
 * Provides an action bar item that shows the number of open tabs and opens the tabs overview when
 * clicked or when its default action is performed. It resolves its TabActivity from the context
 * and takes the tab manager, fragment controller and inflater from it. Its subscription to
 * TabManager follows whether the inflated view is attached to a window: attaching registers and
 * refreshes the count, detaching unregisters, and create and remove events update the count in
 * between.
 */
package org.tordevel.iqkit.ui.tab;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import javax.annotation.Nullable;

import lombok.NonNull;

import org.tordevel.iqkit.ui.BaseActionProvider;
import org.tordevel.iqkit.ui.R;
import org.tordevel.iqkit.ui.util.ActivityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class TabsOverviewActionProvider extends BaseActionProvider
{

   //------------------------------------------------------------------------------- class constants

   private static final Logger log = LoggerFactory.getLogger(TabsOverviewActionProvider.class);


   //--------------------------------------------------------------------------------------- fields

   @NonNull
   private final TabManager mTabManager;

   @NonNull
   private final TabFragmentController mTabFragmentController;

   @NonNull
   private final LayoutInflater mLayoutInflater;

   @NonNull
   private final TabActivity mActivity;

   /**
    * The manager this provider is currently registered with, or null when unregistered; it is
    * compared against the wanted manager so that register and unregister each run once per change.
    */
   @Nullable
   private TabManager mRegisteredTabManager;

   @Nullable
   private TextView mTabCountView;

   /**
    * Set from the view's attach and detach callbacks; it starts false, so the constructor's
    * registration update leaves the provider unregistered.
    */
   private boolean mAttached;

   //----------------------------------------------------------------------------------- constructor

   public TabsOverviewActionProvider(@NonNull Context context)
   {
      super(context);

      // The context must resolve to a TabActivity: a different activity type fails the cast, and
      // no activity at all raises AssertionError.
      mActivity = (TabActivity) ActivityUtils.getActivity(context);

      if (mActivity == null)
      {
         throw new AssertionError();
      }

      mTabManager = mActivity.getTabManager();

      mTabFragmentController = mActivity.getTabFragmentController();

      mLayoutInflater = mActivity.getLayoutInflater();

      updateTabManagerRegistration();
   }

   //-------------------------------------------------------------------------- implemented abstract

   @Override
   @SuppressLint("InflateParams")
   public View onCreateActionView()
   {
      View v = mLayoutInflater.inflate(
            R.layout.tabs_overview_action_provider,
            null,
            false
      );

      v.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            onItemClick();
         }
      });

      v.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener()
      {
         @Override
         public void onViewAttachedToWindow(View v)
         {
            onAttachedToWindow();
         }


         @Override
         public void onViewDetachedFromWindow(View v)
         {
            onDetachedFromWindow();
         }
      });

      mTabCountView = (TextView) v.findViewById(R.id.tabs_overview_action_provider_tab_count);

      // While no view is attached, this leaves the provider unregistered; registration then
      // happens in onAttachedToWindow.
      updateTabManagerRegistration();

      // Fills in the count at once, so it shows before any create or remove event arrives.
      updateTabCount();

      return v;
   }


   @Override
   public boolean onPerformDefaultAction()
   {
      onItemClick();

      // Returning true reports the action as handled.
      return true;
   }

   //---------------------------------------------------------------------------------------- events

   @Subscribe
   public void onTabCreate(@NonNull TabManager.CreateEvent event)
   {
      updateTabCount();
   }


   @Subscribe
   public void onRemove(@NonNull TabManager.RemoveEvent event)
   {
      updateTabCount();
   }

   //------------------------------------------------------------------------------- private methods

   private void onAttachedToWindow()
   {
      mAttached = true;

      updateTabManagerRegistration();

      // Events are not received while detached, so the count is re-read from the manager on each
      // attach.
      updateTabCount();
   }


   private void onDetachedFromWindow()
   {
      mAttached = false;

      updateTabManagerRegistration();
   }


   private void updateTabManagerRegistration()
   {
      changeRegisteredTabManager(mAttached
                                 ? mTabManager
                                 : null);
   }


   private void changeRegisteredTabManager(@Nullable TabManager registeredTabManager)
   {
      // Does nothing when the target matches the current manager, so repeated calls never register
      // twice or unregister a manager that is not registered.
      if (registeredTabManager != mRegisteredTabManager)
      {
         if (mRegisteredTabManager != null)
         {
            mRegisteredTabManager.unregister(this);
         }

         mRegisteredTabManager = registeredTabManager;

         if (mRegisteredTabManager != null)
         {
            mRegisteredTabManager.register(this);
         }
      }
   }


   private void updateTabCount()
   {
      if (mTabCountView != null)
      {
         mTabCountView.setText(String.valueOf(mTabManager.getCount()));
      }
   }


   private void onItemClick()
   {
      mTabFragmentController.showTabsOverview(mActivity);
   }
}

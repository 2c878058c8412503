/*
 * Base for tab fragments. It pulls its dependencies from the hosting activity's component, ties
 * view binding and bus registration to the fragment lifecycle, and keeps action bar title,
 * subtitle and logo settings that are applied whenever the options menu is prepared. The setters
 * store a value and invalidate the menu only when it changes, so the action bar itself is updated
 * only in onPrepareOptionsMenu. Work queued through runOnResume is flushed on the next resume,
 * before the fragment registers on the bus.
 */
package org.tordevel.iqkit.ui.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;

import com.nextfaze.cheeseknife.CheeseKnife;
import com.squareup.otto.Bus;

import javax.annotation.Nullable;
import javax.inject.Inject;

import lombok.NonNull;

import org.tordevel.iqkit.channels.ChannelStoreSet;
import org.tordevel.iqkit.ui.UriHandler;
import org.tordevel.iqkit.ui.tab.TabFragment;
import org.tordevel.iqkit.util.Objects;
import org.tordevel.iqkit.util.RunnableQueue;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract
		class BaseFragment
		extends TabFragment
		{

		//////////////////////////////////////////////////////////////////////////////
  private static final Logger log = LoggerFactory.getLogger ( BaseFragment.class );

		//////////////////////////////////////////////////////////////////////////////
  @Inject Bus  mBus;
  /**
   * The injected fields stay null until onCreate runs the activity component's inject, so no
   * method that uses them may be called before that.
   */
  @Inject Toasts  mToasts;
  @Inject Alerts  mAlerts;
  @Inject ChannelStoreSet  mChannelStoreSet;
  @Inject UriHandler  mUriHandler;

		//////////////////////////////////////////////////////////////////////////////
  @Nullable private ExtendedFragmentManager  mChildExtendedFragmentManager;

  /**
   * Zero means unset for both resource ids, because onPrepareOptionsMenu only uses a resource id
   * that is greater than zero.
   */
  private int  mActionBarLogoResource;
  private int  mActionBarTitleResource;
  /**
   * A non-null title string takes precedence over both resource ids, and the subtitle is only
   * applied together with it.
   */
  private String  mActionBarTitleString;
  private String  mActionBarSubtitleString;

		//////////////////////////////////////////////////////////////////////////////
  @NonNull private final RunnableQueue  mRunOnResume = new RunnableQueue ();

		//////////////////////////////////////////////////////////////////////////////
		@Override
  public void onCreate ( @Nullable Bundle savedInstanceState )
  {
   super.onCreate ( savedInstanceState );

   // The host must be a BaseActivity or this cast throws. Injection happens here so the fields are
   // set before onResume or any helper below reads them.
   BaseActivity  activity = (BaseActivity) this.getActivity ();
	  activity.getActivityComponent ().inject ( this );

	  log.debug ( "injected!  bus = {}", mBus );
		}

		//////////////////////////////////////////////////////////////////////////////
	 @Override
  public void onViewCreated ( View  view, Bundle  savedInstanceState )
  {
   super.onViewCreated ( view, savedInstanceState );

   // Binds this fragment's annotated views to the new view. The reset in onDestroyView undoes this
   // binding when the view goes away.
   CheeseKnife.bind ( this, view );
	 }

		//////////////////////////////////////////////////////////////////////////////
	 @Override
  public void onDestroyView ()
  {
   super.onDestroyView ();
   CheeseKnife.reset ( this );
	 }

  //////////////////////////////////////////////////////////////////////////////
	 @Override
  public void onResume ()
  {
   super.onResume ();

   // flush any delayed commands
   mRunOnResume.flush ();

   // Registering after the flush lets queued runnables run before any bus event reaches this
   // fragment. With the unregister in onPause, events arrive only while the fragment is resumed.
   mBus.register ( this );
		}

		//////////////////////////////////////////////////////////////////////////////
  @Override
  public void onPause ()
  {
   super.onPause ();

   mBus.unregister ( this );
		}

		//////////////////////////////////////////////////////////////////////////////
  public void runOnResume ( @NonNull Runnable  runnable )
  {
   if ( runnable == null )
    throw new NullPointerException ( "runnable" );
   // Hands the runnable to the queue that onResume flushes, for work that should run once the
   // fragment is resumed.
   mRunOnResume.execute ( runnable );
  }

		//////////////////////////////////////////////////////////////////////////////
		@Override
  public void onPrepareOptionsMenu ( Menu menu )
  {
   super.onPrepareOptionsMenu ( menu );

   // This is null when the fragment is detached or the host has no support action bar, and in that
   // case nothing is applied.
   final ActionBar  actionbar = getActionBar ();
   if ( actionbar != null )
    {
     // The order of precedence is title string, then title resource, then logo. For example, with
     // title resource 5 and logo 7 set and no string, the title-resource branch wins and the logo
     // is not enabled.
     if ( mActionBarTitleString != null )
      {
	      actionbar.setDisplayUseLogoEnabled ( false );
	      actionbar.setDisplayShowTitleEnabled ( true );
       actionbar.setTitle ( mActionBarTitleString );
       this.getActivity ().setTitle ( mActionBarTitleString );

       // A null subtitle leaves the action bar's current subtitle as it is.
       if ( mActionBarSubtitleString != null )
	       actionbar.setSubtitle ( mActionBarSubtitleString );
      }
     else if ( mActionBarTitleResource > 0 )
      {
	      actionbar.setDisplayUseLogoEnabled ( false );
	      actionbar.setDisplayShowTitleEnabled ( true );
       actionbar.setTitle ( mActionBarTitleResource );
       this.getActivity ().setTitle ( mActionBarTitleResource );
      }
     else if ( mActionBarLogoResource > 0 )
      {
	      actionbar.setDisplayUseLogoEnabled ( true );
	      actionbar.setDisplayShowTitleEnabled ( false );
	      actionbar.setLogo ( mActionBarLogoResource );
      }
    }
  }

		//////////////////////////////////////////////////////////////////////////////
  @NonNull
  public ExtendedFragmentManager getChildExtendedFragmentManager ()
  {
   // The manager is created lazily on the first call, using the activity attached at that moment,
   // and is then reused for the life of this fragment instance.
   if ( mChildExtendedFragmentManager == null )
    mChildExtendedFragmentManager = new ExtendedFragmentManager ( this.getActivity (),
                                                                  this.getChildFragmentManager () );

   return mChildExtendedFragmentManager;
  }

		//////////////////////////////////////////////////////////////////////////////
	 public void setActionBarTitleResource ( int  actionBarTitleResource )
  {
   // An equal value returns early, so menu preparation is not re-run when nothing has changed.
   if ( mActionBarTitleResource != actionBarTitleResource )
    {
	     mActionBarTitleResource = actionBarTitleResource;

	    	invalidateOptionsMenu ();
	  }
	 	}

		//////////////////////////////////////////////////////////////////////////////
	 public void setActionBarLogoResource ( int  actionBarLogoResource )
  {
   if ( mActionBarLogoResource != actionBarLogoResource )
    {
     mActionBarLogoResource = actionBarLogoResource;

     invalidateOptionsMenu ();
    }
	 }

  //////////////////////////////////////////////////////////////////////////////
  public void setActionBarTitleStrings ( @NonNull String title, @Nullable String subtitle )
  {
   if ( title == null )
    throw new NullPointerException ( "title" );

   // Title and subtitle are compared as a pair, so changing only the subtitle still stores both
   // values and invalidates the menu.
   final boolean  same = Objects.equal ( mActionBarTitleString, title )
                         && Objects.equal ( mActionBarSubtitleString, subtitle );
   if ( ! same )
    {
     mActionBarTitleString = title;
     mActionBarSubtitleString = subtitle;

     invalidateOptionsMenu ();
    }
  }

		//////////////////////////////////////////////////////////////////////////////
	 public void invalidateOptionsMenu ()
  {
   final FragmentActivity activity = this.getActivity ();
   // getActivity is null while the fragment is detached. The request is then dropped, and the
   // stored values are applied at the next menu preparation.
   if ( activity != null )
	    activity.supportInvalidateOptionsMenu ();
	 }

		//////////////////////////////////////////////////////////////////////////////
  @NonNull
  public LayoutInflater getLayoutInflater ()
  {
   // Delegates to the activity's inflater, so this must only be called while the fragment is
   // attached.
   return this.getActivity ().getLayoutInflater ();
  }

		//////////////////////////////////////////////////////////////////////////////
  @Nullable
  public ActionBar getActionBar ()
  {
   // A non-null host must be an AppCompatActivity for this cast to succeed.
   final AppCompatActivity activity = (AppCompatActivity) this.getActivity ();
   if ( activity == null )
    return null;

   return activity.getSupportActionBar ();
  }

		//////////////////////////////////////////////////////////////////////////////
  public Bus getBus () { return mBus; }
  public ChannelStoreSet getChannelStoreSet () { return mChannelStoreSet; }
  public UriHandler getUriHandler () { return mUriHandler; }
  public int getActionBarLogoResource () { return mActionBarLogoResource; }
  public int getActionBarTitleResource () { return mActionBarTitleResource; }
  public String getActionBarTitleString () { return mActionBarTitleString; }
  public String getActionBarSubtitleString () { return mActionBarSubtitleString; }

		//////////////////////////////////////////////////////////////////////////////
  public void showToast ( CharSequence  msg ) { mToasts.showToast ( msg ); }
  public void showToast ( int  stringResId ) { mToasts.showToast ( stringResId ); }
  public void showToast ( Throwable  e ) { mToasts.showToast ( e ); }

		//////////////////////////////////////////////////////////////////////////////
  public AlertDialog.Builder buildDialog () { return mAlerts.buildDialog (); }
  public Dialog showErrorDialog ( Throwable  e ) { return mAlerts.showErrorDialog ( e ); }
}

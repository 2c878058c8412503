/*
 * Shares setup among fragments hosted by a BaseActivity. onCreate injects the bus, toasts, alerts,
 * channel store set and URI handler from a component built for the host. Views are bound in
 * onViewCreated and released in onDestroyView, and the bus subscription lives between onResume and
 * onPause. Action bar state sits in four fields: each setter calls invalidateOptionsMenu only when
 * a value changes, and onPrepareOptionsMenu later applies the fields to the host's action bar.
 * runOnResume queues work that onResume flushes, and a child ExtendedFragmentManager is made on
 * first request.
 */
package org.tordevel.iqkit.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import org.tordevel.iqkit.ui.injection.ActivityModule;
import org.tordevel.iqkit.ui.injection.UIComponentFactory;
import org.tordevel.iqkit.util.RunnableQueue;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A base fragment for sharing common behavior among all fragments in an app.
 */
public abstract class
BaseFragment
extends Fragment
{

    public BaseFragment() {
    }

    @Override
    public void onCreate( @Nullable Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        // The host must be a BaseActivity; any other activity makes this cast throw
        // ClassCastException. getActivity is set here because a fragment is attached before
        // onCreate runs.
        BaseActivity activity = (BaseActivity) getActivity();
        UIComponentFactory
            .getInstance( activity )
            .plus( new ActivityModule( activity ) )
            .inject( this );
        log.debug( "injected!  bus = {}", mBus );
    }

    @Override
    public void onViewCreated( View view, Bundle savedInstanceState ) {
        super.onViewCreated( view, savedInstanceState );
        CheeseKnife.inject( this, view );
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resetting drops bindings to the destroyed view, so a fragment kept on the back stack
        // holds no stale views until onViewCreated binds the next one.
        CheeseKnife.reset( this );
    }

    @Override
    public void onResume() {
        super.onResume();
        // Queued runnables run before the bus registration below, so they run ahead of any event
        // delivered to this fragment.
        mRunOnResume.flush();
        mBus.register( this );
    }

    @Override
    public void onPause() {
        super.onPause();
        mBus.unregister( this );
    }

    public void runOnResume( @NonNull Runnable runnable ) {
        if ( runnable == null ) {
            throw new NullPointerException( "runnable" );
        }
        mRunOnResume.execute( runnable );
    }

    @Override
    public void onPrepareOptionsMenu( Menu menu ) {
        super.onPrepareOptionsMenu( menu );
        ActionBar actionBar = getActionBar();
        if ( actionBar != null ) {
            // The order of precedence is title string, then title resource, then logo resource. A
            // resource of zero or less counts as unset, matching the field default of 0. Example:
            // with the title string null, the title resource 0 and the logo resource 5, the first
            // two branches are skipped and the logo shows with the title hidden. When none is set,
            // the action bar keeps whatever the activity configured.
            if ( mActionBarTitleString != null ) {

                actionBar.setDisplayUseLogoEnabled( false );
                actionBar.setDisplayShowTitleEnabled( true );

                actionBar.setTitle( mActionBarTitleString );
                getActivity().
                    setTitle(mActionBarTitleString);

                // A null subtitle is skipped, so a subtitle set earlier stays on the action bar.
                if ( mActionBarSubtitleString != null ) {
                    actionBar.setSubtitle( mActionBarSubtitleString );
                }
            }
            else if ( mActionBarTitleResource > 0 ) {

                actionBar.setDisplayUseLogoEnabled( false );
                actionBar.setDisplayShowTitleEnabled( true );

                actionBar.setTitle( mActionBarTitleResource );
                getActivity().setTitle(mActionBarTitleResource);
            }
            else if ( mActionBarLogoResource > 0 ) {

                actionBar.setDisplayUseLogoEnabled( true );
                actionBar.setDisplayShowTitleEnabled( false );

                actionBar.setLogo( mActionBarLogoResource );
            }
        }
    }

    public @NonNull
    ExtendedFragmentManager getChildExtendedFragmentManager() {
        // The manager is created on the first call and reused afterwards. The fragment must be
        // attached so that getActivity returns its host.
        if ( mChildExtendedFragmentManager == null ) {
            mChildExtendedFragmentManager = new ExtendedFragmentManager(getActivity(), getChildFragmentManager());
        }
        return mChildExtendedFragmentManager;
    }

    public @NonNull
    LayoutInflater getLayoutInflater() {
        // These two delegates need an attached fragment, because they dereference getActivity
        // without a null check.
        return getActivity().getLayoutInflater();
    }

    public @NonNull
    ContentResolver getContentResolver() {
        return getActivity().getContentResolver();
    }

    public void setActionBarTitleResource(int actionBarTitleResource) {
        // Comparing first avoids rebuilding the options menu when the same value is set again.
        if ( mActionBarTitleResource != actionBarTitleResource ) {
            mActionBarTitleResource = actionBarTitleResource;
            invalidateOptionsMenu();
        }
    }

    public void setActionBarLogoResource(int actionBarLogoResource) {
        if ( mActionBarLogoResource != actionBarLogoResource ) {
            mActionBarLogoResource = actionBarLogoResource;
            invalidateOptionsMenu();
        }
    }

    private static boolean equalStrings( String a, String b ) {
        return a == null ? b == null : a.equals( b );
    }

    public void setActionBarTitleStrings( @NonNull String title, String subtitle) {
        // Because title may never be null, once this is called the string title outranks any title
        // or logo resource for as long as the fragment lives.
        if ( title == null ) {
            throw new NullPointerException( "title" );
        }
        // equalStrings treats two nulls as equal, so setting a null subtitle twice counts as no
        // change.
        boolean same =
            equalStrings( mActionBarTitleString, title ) && equalStrings( mActionBarSubtitleString, subtitle )
            ;
        if ( !same ) {
            mActionBarTitleString = title;
            mActionBarSubtitleString = subtitle;
            invalidateOptionsMenu();
        }
    }

    public void invalidateOptionsMenu() {
        FragmentActivity fragmentActivity = getActivity();
        // When the fragment is detached there is no host and the request is dropped. The stored
        // fields are still read by the next onPrepareOptionsMenu.
        if ( fragmentActivity != null ) {
            fragmentActivity.supportInvalidateOptionsMenu();
        }
    }

    public @Nullable ActionBar getActionBar() {
        // The host is assumed to be an AppCompatActivity. This returns null when detached or when
        // the host has no support action bar.
        AppCompatActivity fragmentActivity = (AppCompatActivity) getActivity();
        return fragmentActivity != null ? fragmentActivity.getSupportActionBar() : null;
    }

    public Bus getBus() {
        return mBus;
    }
    
    public ChannelStoreSet getChannelStoreSet() {
        return mChannelStoreSet;
    }

    public UriHandler getUriHandler() {
        return mUriHandler;
    }
    
    public int getActionBarLogoResource() {
        return mActionBarLogoResource;
    }

    public int getActionBarTitleResource() {
        return mActionBarTitleResource;
    }

    public String getActionBarTitleString() {
        return mActionBarTitleString;
    }

    public String getActionBarSubtitleString() {
        return mActionBarSubtitleString;
    }

    public void showToast(CharSequence msg) {
        mToasts.showToast(msg);
    }

    public void showToast(int stringResId) {
        mToasts.showToast(stringResId);
    }

    public void showToast(Throwable e) {
        mToasts.showToast(e);
    }

    public AlertDialog.Builder buildDialog() {
        return mAlerts.buildDialog();
    }

    public Dialog showErrorDialog(Throwable e) {
        return mAlerts.showErrorDialog(e);
    }

    @Inject Bus       mBus;
    @Inject Toasts    mToasts;
    @Inject Alerts    mAlerts;
    @Inject ChannelStoreSet mChannelStoreSet;
    @Inject UriHandler mUriHandler;

    private @Nullable ExtendedFragmentManager mChildExtendedFragmentManager;
    /**
     * For both resource fields 0 means unset, because onPrepareOptionsMenu only acts on values
     * above 0.
     */
    private           int     mActionBarLogoResource;
    private           int     mActionBarTitleResource;
    private           String  mActionBarTitleString;
    private           String  mActionBarSubtitleString;

    private final @NonNull RunnableQueue mRunOnResume = new RunnableQueue();


    private static final Logger log = LoggerFactory.getLogger( BaseFragment.class );

}

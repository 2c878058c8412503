/*
 * Gives every activity a shared setup. onCreate pulls its collaborators from a per-activity
 * component, requests the progress window feature, sets the action bar icon and builds an
 * ExtendedFragmentManager over the support fragment manager. onResume and onPause pair up
 * foreground tracking and event-bus registration, and onResume also flushes the queue that
 * runOnResume fills. The toast and dialog methods pass straight through to the injected Toasts and
 * Alerts, so subclasses may use them only after onCreate has run injection.
 */
package org.tordevel.iqkit.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

import com.nextfaze.cheeseknife.CheeseKnife;
import com.squareup.otto.Bus;

import javax.inject.Inject;

import lombok.NonNull;

import org.tordevel.iqkit.ui.injection.ActivityModule;
import org.tordevel.iqkit.ui.injection.UIComponentFactory;
import org.tordevel.iqkit.util.ForegroundTracker;
import org.tordevel.iqkit.util.RunnableQueue;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A base activity for sharing common behavior among all other activities.
 */
public abstract class BaseActivity
extends AppCompatActivity
{

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        // Injection runs right after super.onCreate so the bus, tracker, toasts and alerts fields
        // are set before any subclass code or later lifecycle callback reads them.
        UIComponentFactory.
            getInstance( this ).
            plus( new ActivityModule( this ) ).
            inject( this );

        // Window features must be requested before a content view is set, so this has to stay
        // ahead of any setContentView a subclass makes after calling super.
        supportRequestWindowFeature( Window.FEATURE_PROGRESS );
        ActionBar actionBar = getSupportActionBar();
        if ( actionBar != null ) {
            actionBar.setIcon( R.drawable.action_bar_icon );
        }
        mExtendedFragmentManager = new ExtendedFragmentManager( this, getSupportFragmentManager() );
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // Binding runs again on each content change, so views from a newly set layout are bound to
        // this activity's fields.
        CheeseKnife.inject( this );
    }

    @Override
    protected void onResume() {
        super.onResume();
        mForegroundTracker.notifyActivityResumed();
        // Flushing before registering means queued work runs before this activity starts receiving
        // bus events.
        mRunOnResume.flush();
        mBus.register( this );
    }

    @Override
    protected void onPause() {
        super.onPause();
        mForegroundTracker.notifyActivityPaused();
        // This balances the register in onResume, so bus events reach the activity only between
        // resume and pause.
        mBus.unregister( this );
    }

    public void runOnResume( @NonNull Runnable runnable ) {
        if ( runnable == null ) {
            throw new NullPointerException( "runnable" );
        }
        mRunOnResume.execute( runnable );
    }

    public Bus getBus() {
        return mBus;
    }

    public @NonNull
    ExtendedFragmentManager getExtendedFragmentManager() {
        return mExtendedFragmentManager;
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


    @Inject ForegroundTracker mForegroundTracker;
    @Inject Bus               mBus;
    @Inject Toasts            mToasts;
    @Inject Alerts            mAlerts;

    private @NonNull
    ExtendedFragmentManager     mExtendedFragmentManager;
    private final @NonNull RunnableQueue mRunOnResume = new RunnableQueue();


    private static final Logger log = LoggerFactory.getLogger( BaseActivity.class );
}

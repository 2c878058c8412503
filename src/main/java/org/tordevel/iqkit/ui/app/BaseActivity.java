/*
 * Base activity shared by the app's screens. onCreate injects the bus, foreground tracker, toasts,
 * alerts and analytics, then builds the extended fragment manager. onContentChanged binds views.
 * Between onResume and onPause it is registered on the bus, reports foreground state and runs
 * queued work. onDestroy unsubscribes every Rx subscription added through addSubscription. The
 * remaining public methods forward to the injected helpers.
 */
package org.tordevel.iqkit.ui.app;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.nextfaze.cheeseknife.CheeseKnife;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import javax.inject.Inject;

import lombok.NonNull;

import org.tordevel.iqkit.analytics.AnalyticsProxy;
import org.tordevel.iqkit.api.AppUpdate;
import org.tordevel.iqkit.model.Event;
import org.tordevel.iqkit.ui.ExtendedFragmentManager;
import org.tordevel.iqkit.ui.R;
import org.tordevel.iqkit.ui.injection.ActivityModule;
import org.tordevel.iqkit.ui.injection.UIComponentFactory;
import org.tordevel.iqkit.ui.util.ButterKnifeUtil;
import org.tordevel.iqkit.ui.util.ConnectivityUtils;
import org.tordevel.iqkit.util.ForegroundTracker;
import org.tordevel.iqkit.util.RunnableQueue;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public abstract class BaseActivity extends RxAppCompatActivity {

    private static final Logger log = LoggerFactory.getLogger(BaseActivity.class);

    /**
     * Registered to only between onResume and onPause, together with mUpdateSubscriber.
     */
    @Inject
    Bus mBus;

    @Inject
    ForegroundTracker mForegroundTracker;

    @Inject
    Toasts mToasts;

    @Inject
    Alerts mAlerts;

    @Inject
    AnalyticsProxy mAnalyticsProxy;

    /**
     * Assigned in onCreate, so it is null before that.
     */
    @NonNull
    private ExtendedFragmentManager mExtendedFragmentManager;
    /**
     * Filled through runOnResume and flushed at the end of each onResume.
     */
    @NonNull
    private final RunnableQueue mRunOnResume = new RunnableQueue();

    /**
     * True from onResume until onPause.
     */
    private boolean mActivityResumed;
    /**
     * Set at the start of onDestroy and never reset.
     */
    private boolean mActivityDestroyed;

    /**
     * After onDestroy unsubscribes it, RxJava unsubscribes any further subscription added here at
     * once.
     */
    @NonNull
    private final CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    /**
     * Built lazily by showErrorDialog(String), then dismissed and cleared in onPause.
     */
    @Nullable
    private AlertDialog mErrorDialog;

    /**
     * Otto finds @Subscribe methods only in the registered object's own class, so a subclass that
     * registers itself never gets onUpdateAvailable; this object, registered beside it, does.
     */
    private final Object mUpdateSubscriber = new Object() {
        @Subscribe
        public void onUpdateAvailable(@NonNull AppUpdate.Event updateEvent) {
            BaseActivity.this.onUpdateAvailable(updateEvent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection must come first, since later lifecycle calls use the injected fields.
        getActivityComponent().inject(this);

        // Window features must be requested before content is set, so subclasses call
        // setContentView after super.onCreate.
        supportRequestWindowFeature(Window.FEATURE_PROGRESS);

        mExtendedFragmentManager = new ExtendedFragmentManager(this, getSupportFragmentManager());
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // Runs after every setContentView, so views are re-bound whenever the content changes.
        ButterKnifeUtil.bind(this);
        CheeseKnife.bind(this);
    }

    @Override
    protected void onResume() {

        super.onResume();

        mBus.register(this);
        mBus.register(mUpdateSubscriber);

        // Set before the flush, so queued runnables that check isActivityResumed see true.
        mActivityResumed = true;

        mForegroundTracker.notifyActivityResumed();

        mRunOnResume.flush();
    }

    @Override
    protected void onPause() {

        super.onPause();

        mActivityResumed = false;

        mForegroundTracker.notifyActivityPaused();

        // Mirrors the registrations in onResume, since Otto rejects unregistering an object it
        // does not hold.
        mBus.unregister(this);
        mBus.unregister(mUpdateSubscriber);

        // Clearing the field makes the next showErrorDialog(String) build a dialog with its own
        // message.
        BaseFragment.dismissIfShowing(mErrorDialog);
        mErrorDialog = null;
    }

    @Override
    protected void onDestroy() {

        mActivityDestroyed = true;
        mCompositeSubscription.unsubscribe();

        super.onDestroy();
    }

    protected void showErrorDialog(@NonNull String message) {

        if (message == null) {throw new NullPointerException("message");}

        // While a dialog exists, later calls reuse it and keep its first message.
        if (mErrorDialog == null) {

            mErrorDialog = new AlertDialog.Builder(this, R.style.AlertDialogTheme)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok,
                            (dialog, which) -> dialog.dismiss())
                    .create();
        }

        // Prevents a second show() of a dialog already on screen.
        if (!mErrorDialog.isShowing()) {
            mErrorDialog.show();
        }
    }

    protected boolean requireNetworkConnection() {

        // Returns false after showing the no-internet dialog, so callers can stop their work on
        // false.
        if (!ConnectivityUtils.hasConnection(this)) {

            showErrorDialog(getString(R.string.no_internet_msg));

            return false;
        } else {
            return true;
        }
    }

    protected void tryStartActivity(@NonNull Intent intent) {
        if (intent == null) {throw new NullPointerException("intent");}
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            log.error("no activity found for intent", e);
            showToast(R.string.error_message_activity_not_found);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();

        switch (itemId) {
            // The action bar's home/up button is routed to goUp, which finishes this activity
            // unless a subclass overrides it.
            case android.R.id.home:
                log.debug("home button pressed, navigating up");
                goUp();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void goUp() {
        finish();
    }

    protected void hideActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    protected void showActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
        }
    }

    protected final void addSubscription(@NonNull Subscription subscription) {
        if (subscription == null) {throw new NullPointerException("subscription");}
        mCompositeSubscription.add(subscription);
    }

    /**
     * For example, true adds FLAG_FULLSCREEN and hides the action bar, while false reverses both.
     */
    public void toggleFullScreenNoActionBar(boolean fullscreen) {
        toggleStatusBar(!fullscreen);
        if (fullscreen) {
            hideActionBar();
        } else {
            showActionBar();
        }
    }

    private void toggleStatusBar(boolean showStatusBar) {

        if (showStatusBar) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Reached through mUpdateSubscriber; the fragment's show() ignores the event when a prompt is
     * already attached.
     */
    @Subscribe
    public void onUpdateAvailable(@NonNull AppUpdate.Event updateEvent) {
        if (updateEvent == null) {throw new NullPointerException("updateEvent");}
        AppUpdateDialogFragment.show(getSupportFragmentManager(),
                updateEvent.getUpdate().isRequired());
    }


    /**
     * Each call builds a new component from the UI component and a module wrapping this activity.
     */
    @NonNull
    public ActivityComponent getActivityComponent() {

        return DaggerActivityComponent.builder()
                .uIComponent(UIComponentFactory.getInstance(this))
                .activityModule(new ActivityModule(this))
                .build();
    }
    
    
    public void runOnResume(@NonNull Runnable runnable) {

        if (runnable == null) {throw new NullPointerException("runnable");}

        mRunOnResume.execute(runnable);
    }

    public Bus getBus() {
        return mBus;
    }

    @NonNull
    public ExtendedFragmentManager getExtendedFragmentManager() {
        return mExtendedFragmentManager;
    }

    public boolean isActivityResumed() {
        return mActivityResumed;
    }

    public boolean isActivityDestroyed() {
        return mActivityDestroyed;
    }

    /**
     * These methods and those below forward to the injected Toasts, Alerts and AnalyticsProxy, so
     * they need onCreate's injection first.
     */
    public void showToast(CharSequence msg) {
        mToasts.showToast(msg);
    }

    public void showToast(int stringResId) {
        mToasts.showToast(stringResId);
    }

    public void showToast(Throwable e) {
        mToasts.showToast(e);
    }

    public android.app.AlertDialog.Builder buildDialog() {
        return mAlerts.buildDialog();
    }

    public Dialog showAlertDialog(int messageId) {
        return mAlerts.showAlertDialog(messageId);
    }

    public Dialog showErrorDialog(Throwable e) {
        return mAlerts.showErrorDialog(e);
    }

    /**
     * The overloads differ only in which arguments are typed enums and which are free strings, and
     * all pass straight through.
     */
    public void analyticsEvent(Event.Category category, Event.Action action) {
        mAnalyticsProxy.analyticsEvent(category, action);
    }

    public void analyticsEvent(Event.Category category, Event.Action action, String label) {
        mAnalyticsProxy.analyticsEvent(category, action, label);
    }

    public void analyticsEvent(Event.Category category, Event.Action action, String label, Long value) {
        mAnalyticsProxy.analyticsEvent(category, action, label, value);
    }

    public void analyticsEvent(Event.Category category, String action, String label) {
        mAnalyticsProxy.analyticsEvent(category, action, label);
    }

    public void analyticsEvent(Event.Category category, String action, String label, Long value) {
        mAnalyticsProxy.analyticsEvent(category, action, label, value);
    }

    public void analyticsEvent(String category, String action, String label, Long value) {
        mAnalyticsProxy.analyticsEvent(category, action, label, value);
    }
}

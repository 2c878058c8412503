/*
 * Base for tab fragments hosted by a BaseActivity, tying injection, view binding, bus
 * registration, Rx subscriptions and action bar state to the fragment lifecycle. onCreate injects
 * the bus, toasts, alerts, analytics proxy and URI handler through the activity's component.
 * onViewCreated binds views and onDestroyView unbinds them. onResume flushes queued runnables and
 * registers with the bus, onPause unregisters, and subscriptions added through addSubscription
 * live until onDestroy. The title and logo setters store a resource id and request a menu refresh,
 * which onPrepareOptionsMenu turns into action bar changes.
 */
package org.tordevel.iqkit.ui.app;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;

import butterknife.Unbinder;

import com.nextfaze.cheeseknife.CheeseKnife;
import com.squareup.otto.Bus;

import javax.inject.Inject;

import lombok.NonNull;

import org.tordevel.iqkit.analytics.AnalyticsProxy;
import org.tordevel.iqkit.channels.ChannelStoreSet;
import org.tordevel.iqkit.model.Event;
import org.tordevel.iqkit.ui.ExtendedFragmentManager;
import org.tordevel.iqkit.ui.injection.UIComponentFactory;
import org.tordevel.iqkit.ui.tab.TabFragment;
import org.tordevel.iqkit.ui.uri.UriHandler;
import org.tordevel.iqkit.ui.util.ButterKnifeUtil;
import org.tordevel.iqkit.util.RunnableQueue;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public abstract class BaseFragment extends TabFragment {

    private static final Logger log = LoggerFactory.getLogger(BaseFragment.class);

    @Inject
    Bus mBus;
    @Inject
    Toasts mToasts;
    @Inject
    Alerts mAlerts;
    @Inject
    AnalyticsProxy mAnalyticsProxy;
    @Inject
    UriHandler mUriHandler;

    /**
     * Created lazily by getChildExtendedFragmentManager.
     */
    @Nullable
    private ExtendedFragmentManager mChildExtendedFragmentManager;


    @NonNull
    private final RunnableQueue mRunOnResume = new RunnableQueue();

    @NonNull
    private final CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    @Nullable
    private Unbinder mUnbinder;

    /**
     * Resource ids for the action bar; 0, the default, means unset.
     */
    private int mActionBarLogoResource;
    private int mActionBarTitleResource;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a BaseActivity or this cast throws; injected fields stay null until
        // this line.
        BaseActivity activity = (BaseActivity) getActivity();
        activity.getActivityComponent().inject(this);
        log.debug("injected!  bus = {}", mBus);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mUnbinder = ButterKnifeUtil.bind(this, view);
        CheeseKnife.bind(this, view);
    }

    @Override
    public void onDestroy() {
        // Unsubscribes every added subscription before the superclass teardown; an RxJava
        // CompositeSubscription stays unsubscribed, so anything added later is unsubscribed at
        // once.
        mCompositeSubscription.unsubscribe();
        super.onDestroy();
        // From here on the dialog helpers that use mAlerts can no longer be called.
        mAlerts = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Null when onViewCreated never ran, so there is nothing to unbind.
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Queued runnables run before the bus registration below; onPause undoes only the
        // registration.
        mRunOnResume.flush();
        mBus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mBus.unregister(this);
    }

    /**
     * Shows the title resource, else the logo resource, in the action bar; ids of zero count as
     * unset.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        // Without a support action bar the stored ids are ignored.
        if (actionBar != null) {
            // Ids count as set only when positive, and the title wins: title 5 with logo 7 shows
            // title 5 and turns off the logo. With both at 0 the action bar is left as it was.
            if (mActionBarTitleResource > 0) {
                actionBar.setDisplayUseLogoEnabled(false);
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setTitle(mActionBarTitleResource);
                // Also sets the activity's own title, so it matches the action bar.
                getActivity().setTitle(mActionBarTitleResource);
            } else if (mActionBarLogoResource > 0) {
                actionBar.setDisplayUseLogoEnabled(true);
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setLogo(mActionBarLogoResource);
            }
        }
    }

    /**
     * Takes effect at the next onPrepareOptionsMenu, which a change requests.
     */
    public void setActionBarTitleResource(int actionBarTitleResource) {
        // An unchanged id skips the menu refresh.
        if (mActionBarTitleResource != actionBarTitleResource) {
            mActionBarTitleResource = actionBarTitleResource;
            invalidateOptionsMenu();
        }
    }

    public void setActionBarLogoResource(int actionBarLogoResource) {
        if (mActionBarLogoResource != actionBarLogoResource) {
            mActionBarLogoResource = actionBarLogoResource;
            invalidateOptionsMenu();
        }
    }

    private void invalidateOptionsMenu() {
        // A detached fragment skips the refresh; the stored id still applies at the next
        // onPrepareOptionsMenu.
        if (getActivity() != null) {
            getActivity().supportInvalidateOptionsMenu();
        }
    }

    public ChannelStoreSet getChannelStoreSet() {
        // Looked up through the current activity on every call rather than cached.
        return UIComponentFactory.getInstance(getActivity()).getChannelStoreSet();
    }

    @NonNull
    public LayoutInflater getLayoutInflater() {
        // Uses the host activity's inflater, so it needs the fragment attached.
        return getActivity().getLayoutInflater();
    }

    protected boolean requireNetworkConnection() {
        BaseActivity activity = getBaseActivity();
        // Returns false when detached, without asking any activity.
        return activity != null && activity.requireNetworkConnection();
    }


    // queued runnables run on the next onResume
    public void runOnResume(@NonNull Runnable runnable) {
        mRunOnResume.execute(runnable);
    }

    @NonNull

    public ExtendedFragmentManager getChildExtendedFragmentManager() {
        // Built once on the first call with the activity and child manager of that moment, then
        // reused for the fragment's lifetime.
        if (mChildExtendedFragmentManager == null) {
            mChildExtendedFragmentManager = new ExtendedFragmentManager(getActivity(), getChildFragmentManager());
        }
        return mChildExtendedFragmentManager;
    }


    public static void dismissIfShowing(@Nullable AlertDialog dialog) {
        // Null or hidden dialogs are left alone.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    @Nullable

    public final BaseActivity getBaseActivity() {
        // Null while detached; a host that is not a BaseActivity throws ClassCastException.
        return (BaseActivity) getActivity();
    }


    protected final void addSubscription(@NonNull Subscription subscription) {
        // Added subscriptions are unsubscribed together in onDestroy.
        mCompositeSubscription.add(subscription);
    }

    public Bus getBus() {
        return mBus;
    }

    public UriHandler getUriHandler() {
        return mUriHandler;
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
     * Each analyticsEvent overload forwards its arguments unchanged to the injected
     * AnalyticsProxy, so it needs onCreate to have run first.
     */
    public void analyticsEvent(final Event.Category category, final Event.Action action) {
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

    public void analyticsEvent(String categoryResourceName, String action, String label, Long value) {
        mAnalyticsProxy.analyticsEvent(categoryResourceName, action, label, value);
    }
}

/*
 * Fills the injected fields of an IqKitScannerActivity from seven Dagger providers. The
 * constructor or create stores the providers. injectMembers delegates the five base-activity
 * fields to BaseActivity_MembersInjector, then sets the activity's own mBus, mSearchService and
 * mErrors. The static inject helpers each set one of those own fields with a single provider call.
 */
package org.tordevel.iqkit.ui.camera;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.tordevel.iqkit.analytics.AnalyticsProxy;
import org.tordevel.iqkit.search.SearchService;
import org.tordevel.iqkit.ui.Errors;
import org.tordevel.iqkit.ui.app.Alerts;
import org.tordevel.iqkit.ui.app.BaseActivity_MembersInjector;
import org.tordevel.iqkit.ui.app.Toasts;
import org.tordevel.iqkit.util.ForegroundTracker;

public final class IqKitScannerActivity_MembersInjector
        implements MembersInjector<IqKitScannerActivity> {
    private final Provider<Bus> mBusProvider;
    private final Provider<ForegroundTracker> mForegroundTrackerProvider;
    private final Provider<Toasts> mToastsProvider;
    private final Provider<Alerts> mAlertsProvider;
    private final Provider<AnalyticsProxy> mAnalyticsProxyProvider;
    private final Provider<SearchService> mSearchServiceProvider;
    private final Provider<Errors> mErrorsProvider;

    public IqKitScannerActivity_MembersInjector(
            Provider<Bus> mBusProvider,
            Provider<ForegroundTracker> mForegroundTrackerProvider,
            Provider<Toasts> mToastsProvider,
            Provider<Alerts> mAlertsProvider,
            Provider<AnalyticsProxy> mAnalyticsProxyProvider,
            Provider<SearchService> mSearchServiceProvider,
            Provider<Errors> mErrorsProvider) {
        // These checks run only when Java assertions are enabled. Otherwise a null provider is
        // stored and fails with a NullPointerException at its first get() in injectMembers.
        assert mBusProvider != null;
        this.mBusProvider = mBusProvider;
        assert mForegroundTrackerProvider != null;
        this.mForegroundTrackerProvider = mForegroundTrackerProvider;
        assert mToastsProvider != null;
        this.mToastsProvider = mToastsProvider;
        assert mAlertsProvider != null;
        this.mAlertsProvider = mAlertsProvider;
        assert mAnalyticsProxyProvider != null;
        this.mAnalyticsProxyProvider = mAnalyticsProxyProvider;
        assert mSearchServiceProvider != null;
        this.mSearchServiceProvider = mSearchServiceProvider;
        assert mErrorsProvider != null;
        this.mErrorsProvider = mErrorsProvider;
    }

    /**
     * Factory equivalent to the constructor, returned as the MembersInjector interface.
     */
    public static MembersInjector<IqKitScannerActivity> create(
            Provider<Bus> mBusProvider,
            Provider<ForegroundTracker> mForegroundTrackerProvider,
            Provider<Toasts> mToastsProvider,
            Provider<Alerts> mAlertsProvider,
            Provider<AnalyticsProxy> mAnalyticsProxyProvider,
            Provider<SearchService> mSearchServiceProvider,
            Provider<Errors> mErrorsProvider) {
        return new IqKitScannerActivity_MembersInjector(
                mBusProvider,
                mForegroundTrackerProvider,
                mToastsProvider,
                mAlertsProvider,
                mAnalyticsProxyProvider,
                mSearchServiceProvider,
                mErrorsProvider);
    }

    @Override
    public void injectMembers(IqKitScannerActivity instance) {
        // Fails with a clear message before any provider is queried.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Base-activity fields are filled first, then the activity's own fields below.
        BaseActivity_MembersInjector.injectMBus(instance, mBusProvider);
        BaseActivity_MembersInjector.injectMForegroundTracker(
                instance, mForegroundTrackerProvider);
        BaseActivity_MembersInjector.injectMToasts(instance, mToastsProvider);
        BaseActivity_MembersInjector.injectMAlerts(instance, mAlertsProvider);
        BaseActivity_MembersInjector.injectMAnalyticsProxy(
                instance, mAnalyticsProxyProvider);
        // The Bus provider is queried a second time here, apart from the base injection. Whether
        // both fields end up with the same Bus depends on how that provider is scoped.
        instance.mBus = mBusProvider.get();
        instance.mSearchService = mSearchServiceProvider.get();
        instance.mErrors = mErrorsProvider.get();
    }

    /**
     * Each helper sets one field from a fresh get() on the given provider.
     */
    public static void injectMBus(IqKitScannerActivity instance,
                                  Provider<Bus> mBusProvider) {
        instance.mBus = mBusProvider.get();
    }

    public static void injectMSearchService(
            IqKitScannerActivity instance, Provider<SearchService> mSearchServiceProvider) {
        instance.mSearchService = mSearchServiceProvider.get();
    }

    public static void injectMErrors(IqKitScannerActivity instance,
                                     Provider<Errors> mErrorsProvider) {
        instance.mErrors = mErrorsProvider.get();
    }
}

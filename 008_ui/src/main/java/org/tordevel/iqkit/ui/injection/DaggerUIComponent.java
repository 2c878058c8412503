/*
 * Implements UIComponent by wiring providers for UI-wide objects from one UIModule. initialize
 * builds them in dependency order, and each factory receives the providers built before it.
 * Bindings wrapped in ScopedProvider produce their object once per component and reuse it. The
 * other bindings call their factory again on each get. plus returns an ActivityComponentImpl that
 * adds the activity and Alerts bindings and reads the parent's providers through
 * DaggerUIComponent.this. Instances are obtained only through builder().uIModule(...).build().
 */
package org.tordevel.iqkit.ui.injection;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import dagger.internal.ScopedProvider;

import javax.inject.Provider;

import org.tordevel.iqkit.api.TordevelService;
import org.tordevel.iqkit.channels.ChannelStoreSet;
import org.tordevel.iqkit.search.Analyzer;
import org.tordevel.iqkit.search.Normalizer;
import org.tordevel.iqkit.search.SearchService;
import org.tordevel.iqkit.search.SearchService_Factory;
import org.tordevel.iqkit.ui.Alerts;
import org.tordevel.iqkit.ui.Alerts_Factory;
import org.tordevel.iqkit.ui.BaseActivity;
import org.tordevel.iqkit.ui.BaseActivity_MembersInjector;
import org.tordevel.iqkit.ui.BaseFragment;
import org.tordevel.iqkit.ui.BaseFragment_MembersInjector;
import org.tordevel.iqkit.ui.ErrorHandler;
import org.tordevel.iqkit.ui.Errors;
import org.tordevel.iqkit.ui.Errors_Factory;
import org.tordevel.iqkit.ui.Toasts;
import org.tordevel.iqkit.ui.Toasts_Factory;
import org.tordevel.iqkit.ui.UriHandler_Factory;
import org.tordevel.iqkit.ui.community.IqBrowserController;
import org.tordevel.iqkit.ui.community.IqBrowserController_Factory;
import org.tordevel.iqkit.ui.typeface.TypefaceCache;
import org.tordevel.iqkit.util.ForegroundTracker;

public final class DaggerUIComponent implements UIComponent {
  private Provider<Context> provideContextProvider;
  private Provider<Errors> errorsProvider;
  private Provider<Toasts> toastsProvider;
  private Provider<ErrorHandler> provideErrorHandlerProvider;
  private Provider<TordevelService> provideTordevelServiceProvider;
  private Provider<Normalizer> provideNormalizerProvider;
  private Provider<Analyzer> provideAnalyzerProvider;
  private Provider<SearchService> searchServiceProvider;
  private Provider<IqBrowserController> iqBrowserControllerProvider;
  private Provider<TypefaceCache> provideTypefaceCacheProvider;
  private Provider<Bus> provideBusProvider;
  private Provider<ForegroundTracker> provideForegroundTrackerProvider;
  private Provider<Gson> provideGsonProvider;
  private Provider<ChannelStoreSet> provideChannelStoreSetProvider;

  /**
   * The assert only runs when assertions are enabled. Otherwise a null builder fails inside
   * initialize.
   */
  private DaggerUIComponent(Builder builder) {  
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {  
    return new Builder();
  }

  /**
   * The order of assignments is required: a field read before it is assigned is still null and
   * would be handed to a factory. For example, toastsProvider needs both provideContextProvider
   * and errorsProvider already set.
   */
  private void initialize(final Builder builder) {  
    this.provideContextProvider = UIModule_ProvideContextFactory.create(builder.uIModule);
    this.errorsProvider = Errors_Factory.create(provideContextProvider);
    this.toastsProvider = Toasts_Factory.create(provideContextProvider, errorsProvider);
    // Scoped, so the toast-based handler is built on the first get and shared after that,
    // including by IqBrowserController.
    this.provideErrorHandlerProvider = ScopedProvider.create(UIModule_ProvideErrorHandlerFactory.create(builder.uIModule, toastsProvider));
    this.provideTordevelServiceProvider = ScopedProvider.create(UIModule_ProvideTordevelServiceFactory.create(builder.uIModule));
    this.provideNormalizerProvider = ScopedProvider.create(UIModule_ProvideNormalizerFactory.create(builder.uIModule));
    this.provideAnalyzerProvider = ScopedProvider.create(UIModule_ProvideAnalyzerFactory.create(builder.uIModule));
    this.searchServiceProvider = SearchService_Factory.create(provideTordevelServiceProvider, provideNormalizerProvider, provideAnalyzerProvider);
    // The no-op members injector means the controller receives only its constructor arguments,
    // with no extra field injection.
    this.iqBrowserControllerProvider = IqBrowserController_Factory.create(MembersInjectors.<IqBrowserController>noOp(), provideContextProvider, provideErrorHandlerProvider, searchServiceProvider);
    this.provideTypefaceCacheProvider = ScopedProvider.create(UIModule_ProvideTypefaceCacheFactory.create(builder.uIModule, provideContextProvider));
    this.provideBusProvider = ScopedProvider.create(UIModule_ProvideBusFactory.create(builder.uIModule));
    this.provideForegroundTrackerProvider = ScopedProvider.create(UIModule_ProvideForegroundTrackerFactory.create(builder.uIModule));
    this.provideGsonProvider = ScopedProvider.create(UIModule_ProvideGsonFactory.create(builder.uIModule));
    // This is the last assignment because ChannelStoreSet depends on the context, Gson and Bus
    // providers built above.
    this.provideChannelStoreSetProvider = ScopedProvider.create(UIModule_ProvideChannelStoreSetFactory.create(builder.uIModule, provideContextProvider, provideGsonProvider, provideBusProvider));
  }

  @Override
  public IqBrowserController getBrowserController() {
    // Not scoped, so each call goes to the factory again.
    return iqBrowserControllerProvider.get();
  }

  @Override
  public TypefaceCache getTypefaceCache() {
    return provideTypefaceCacheProvider.get();
  }

  @Override
  public ActivityComponent plus(ActivityModule activityModule) {
    // Each call creates a separate subcomponent with its own Activity and Alerts providers, while
    // the singletons held by this component are shared.
    return new ActivityComponentImpl(activityModule);
  }

  /**
   * The module is required: the setter rejects null straight away, and build rejects a module that
   * was never set.
   */
  public static final class Builder {
    private UIModule uIModule;
    
    private Builder() {  
    }
    
    public UIComponent build() {  
      if (uIModule == null) {
        throw new IllegalStateException("uIModule must be set");
      }
      return new DaggerUIComponent(this);
    }
    
    public Builder uIModule(UIModule uIModule) {
      if (uIModule == null) {
        throw new NullPointerException("uIModule");
      }
      this.uIModule = uIModule;
      return this;
    }
  }

  /**
   * Declared as an inner class so its bindings can use the parent's providers, such as the Bus,
   * Toasts and ChannelStoreSet providers.
   */
  private final class ActivityComponentImpl implements ActivityComponent {
    private final ActivityModule activityModule;
    private Provider<Activity> provideActivityProvider;
    private Provider<Alerts> alertsProvider;
    private MembersInjector<BaseActivity> baseActivityMembersInjector;
    private MembersInjector<BaseFragment> baseFragmentMembersInjector;
    
    private ActivityComponentImpl(ActivityModule activityModule) {  
      if (activityModule == null) {
        throw new NullPointerException();
      }
      this.activityModule = activityModule;
      initialize();
    }
    
    @SuppressWarnings("unchecked")
    private void initialize() {  
      this.provideActivityProvider = ActivityModule_ProvideActivityFactory.create(activityModule);
      // Alerts combines this activity with the parent's Errors provider, so every activity
      // component gets its own Alerts wiring.
      this.alertsProvider = Alerts_Factory.create(provideActivityProvider, DaggerUIComponent.this.errorsProvider);
      this.baseActivityMembersInjector = BaseActivity_MembersInjector.create(MembersInjectors.<BaseActivity>noOp(), DaggerUIComponent.this.provideBusProvider, DaggerUIComponent.this.provideForegroundTrackerProvider, DaggerUIComponent.this.toastsProvider, alertsProvider);
      // The fragment injector additionally receives ChannelStoreSet and an unscoped UriHandler
      // factory. The argument order must match the parameters of
      // BaseFragment_MembersInjector.create.
      this.baseFragmentMembersInjector = BaseFragment_MembersInjector.create(MembersInjectors.<BaseFragment>noOp(), DaggerUIComponent.this.provideBusProvider, DaggerUIComponent.this.toastsProvider, alertsProvider, DaggerUIComponent.this.provideChannelStoreSetProvider, UriHandler_Factory.create());
    }
    
    @Override
    public void inject(BaseActivity baseActivity) {
      // Fills the injectable fields of the given activity from the providers wired in initialize.
      baseActivityMembersInjector.injectMembers(baseActivity);
    }
    
    @Override
    public void inject(BaseFragment baseFragment) {
      baseFragmentMembersInjector.injectMembers(baseFragment);
    }
  }
}

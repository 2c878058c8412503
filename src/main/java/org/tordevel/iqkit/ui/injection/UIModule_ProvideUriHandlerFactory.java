/*
 * Builds a UriHandler through UIModule's provideUriHandler. Each get() call pulls an
 * AnalyticsProxy and a Gson from their providers, so whether those objects are shared depends on
 * the providers.
 */
package org.tordevel.iqkit.ui.injection;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.tordevel.iqkit.analytics.AnalyticsProxy;
import org.tordevel.iqkit.ui.uri.UriHandler;

public final class UIModule_ProvideUriHandlerFactory implements Factory<UriHandler> {
  private final UIModule module;
  private final Provider<AnalyticsProxy> analyticsProxyProvider;
  private final Provider<Gson> gsonProvider;

  public UIModule_ProvideUriHandlerFactory(
      UIModule module, Provider<AnalyticsProxy> analyticsProxyProvider, Provider<Gson> gsonProvider) {
    // These null checks run only when assertions are enabled. Otherwise a null is stored and fails
    // later in get().
    assert module != null;
    this.module = module;
    assert analyticsProxyProvider != null;
    this.analyticsProxyProvider = analyticsProxyProvider;
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public UriHandler get() {
    // The analytics provider is read before the Gson one, both before the module method runs. A
    // null handler fails with the message below.
    return Preconditions.checkNotNull(
        module.provideUriHandler(analyticsProxyProvider.get(), gsonProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UriHandler> create(
      UIModule module, Provider<AnalyticsProxy> analyticsProxyProvider, Provider<Gson> gsonProvider) {
    return new UIModule_ProvideUriHandlerFactory(module, analyticsProxyProvider, gsonProvider);
  }
}

/*
 * Supplies the Facebook LoginManager to Dagger. The get method fetches a context and the
 * configuration from their providers and hands them to FacebookModule.provideLoginManager, which
 * initialises the SDK first when needed and returns the shared LoginManager instance.
 */
package org.tordevel.iqkit.ui.injection;

import android.content.Context;

import com.facebook.login.LoginManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.tordevel.iqkit.IQKitConfiguration;

public final class FacebookModule_ProvideLoginManagerFactory implements Factory<LoginManager> {
  private final FacebookModule module;
  private final Provider<Context> contextProvider;
  private final Provider<IQKitConfiguration> configurationProvider;

  /**
   * The asserts check for null arguments only when assertions are enabled; without them a null
   * provider is kept and fails on the first get.
   */
  public FacebookModule_ProvideLoginManagerFactory(
      FacebookModule module,
      Provider<Context> contextProvider,
      Provider<IQKitConfiguration> configurationProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert configurationProvider != null;
    this.configurationProvider = configurationProvider;
  }

  @Override
  public LoginManager get() {
    // A null from the module throws a NullPointerException carrying this message instead of being
    // returned.
    return Preconditions.checkNotNull(
        module.provideLoginManager(contextProvider.get(), configurationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LoginManager> create(
      FacebookModule module,
      Provider<Context> contextProvider,
      Provider<IQKitConfiguration> configurationProvider) {
    return new FacebookModule_ProvideLoginManagerFactory(
        module, contextProvider, configurationProvider);
  }
}

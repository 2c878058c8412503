/*
 * Adapts UIModule's provideTabPreviewCache method into a Factory of TabPreviewCache. Each get()
 * pulls a Context and an ExecutorService from the injected providers, passes them to the module
 * and rejects a null result. Instances come from create() or the constructor, which asserts that
 * none of the three dependencies is null.
 */
package org.tordevel.iqkit.ui.injection;

import android.content.Context;

import dagger.internal.Factory;

import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

import org.tordevel.iqkit.ui.tab.TabPreviewCache;

public final class UIModule_ProvideTabPreviewCacheFactory implements Factory<TabPreviewCache> {
  private final UIModule module;

  private final Provider<Context> contextProvider;

  private final Provider<ExecutorService> executorServiceProvider;

  public UIModule_ProvideTabPreviewCacheFactory(
      UIModule module,
      Provider<Context> contextProvider,
      Provider<ExecutorService> executorServiceProvider) {
    // These checks run only when Java assertions are enabled; otherwise a null dependency surfaces
    // later, at get().
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert executorServiceProvider != null;
    this.executorServiceProvider = executorServiceProvider;
  }

  @Override
  public TabPreviewCache get() {
    // The module is called again on every get(), with fresh values from both providers, so this
    // class does no caching of its own.
    TabPreviewCache provided =
        module.provideTabPreviewCache(
            contextProvider.get(), executorServiceProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<TabPreviewCache> create(
      UIModule module,
      Provider<Context> contextProvider,
      Provider<ExecutorService> executorServiceProvider) {
    return new UIModule_ProvideTabPreviewCacheFactory(
        module, contextProvider, executorServiceProvider);
  }
}

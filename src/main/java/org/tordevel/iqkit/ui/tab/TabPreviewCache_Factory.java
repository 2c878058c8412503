/*
 * Builds a new TabPreviewCache on every get, pulling the executor and cache directory from their
 * providers at that moment, so whether instances are shared depends on how this factory is scoped.
 * The null checks run only when Java assertions are enabled.
 */
package org.tordevel.iqkit.ui.tab;

import dagger.internal.Factory;

import java.io.File;
import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

public final class TabPreviewCache_Factory implements Factory<TabPreviewCache> {
  private final Provider<ExecutorService> executorServiceProvider;
  private final Provider<File> cacheDirProvider;

  public TabPreviewCache_Factory(
      Provider<ExecutorService> executorServiceProvider, Provider<File> cacheDirProvider) {
    assert executorServiceProvider != null;
    this.executorServiceProvider = executorServiceProvider;
    assert cacheDirProvider != null;
    this.cacheDirProvider = cacheDirProvider;
  }

  @Override
  public TabPreviewCache get() {
    return new TabPreviewCache(executorServiceProvider.get(), cacheDirProvider.get());
  }

  public static Factory<TabPreviewCache> create(
      Provider<ExecutorService> executorServiceProvider, Provider<File> cacheDirProvider) {
    return new TabPreviewCache_Factory(executorServiceProvider, cacheDirProvider);
  }
}

/*
 * Builds the Picasso image loader on request. It gathers a context, downloader, memory cache and
 * tab preview request handler from four providers and passes them to UIModule.providePicasso. The
 * factory holds only providers, so nothing is built until get runs. Each get fetches all four
 * inputs again and builds a new Picasso through the module.
 */
package org.tordevel.iqkit.ui.injection;

import android.content.Context;

import com.squareup.picasso.Cache;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.Picasso;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.tordevel.iqkit.ui.tab.TabPreviewRequestHandler;

public final class UIModule_ProvidePicassoFactory implements Factory<Picasso> {
  private final UIModule module;
  private final Provider<Context> contextProvider;
  private final Provider<Downloader> downloaderProvider;
  private final Provider<Cache> cacheProvider;
  private final Provider<TabPreviewRequestHandler> tabPreviewRequestHandlerProvider;

  /**
   * Each assert checks one argument only when assertions are enabled; without them a null provider
   * is stored and fails on the first get.
   */
  public UIModule_ProvidePicassoFactory(
      UIModule module,
      Provider<Context> contextProvider,
      Provider<Downloader> downloaderProvider,
      Provider<Cache> cacheProvider,
      Provider<TabPreviewRequestHandler> tabPreviewRequestHandlerProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert downloaderProvider != null;
    this.downloaderProvider = downloaderProvider;
    assert cacheProvider != null;
    this.cacheProvider = cacheProvider;
    assert tabPreviewRequestHandlerProvider != null;
    this.tabPreviewRequestHandlerProvider = tabPreviewRequestHandlerProvider;
  }

  /**
   * Context, downloader, cache and tab preview handler are fetched in that order to match
   * providePicasso's parameters. A null result fails with a NullPointerException.
   */
  @Override
  public Picasso get() {
    return Preconditions.checkNotNull(
        module.providePicasso(
            contextProvider.get(), downloaderProvider.get(), cacheProvider.get(),
            tabPreviewRequestHandlerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static shortcut that calls the constructor with the same arguments in the same order.
   */
  public static Factory<Picasso> create(
      UIModule module,
      Provider<Context> contextProvider,
      Provider<Downloader> downloaderProvider,
      Provider<Cache> cacheProvider,
      Provider<TabPreviewRequestHandler> tabPreviewRequestHandlerProvider) {
    return new UIModule_ProvidePicassoFactory(
        module, contextProvider, downloaderProvider, cacheProvider, tabPreviewRequestHandlerProvider);
  }
}

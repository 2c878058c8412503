/*
 * Wraps UIModule.providePicasso as a provider. On each get(), it pulls the context, downloader,
 * cache and tab preview handler from their providers in that order, then asks the module to build
 * a new Picasso. It never returns null and throws NullPointerException instead. It caches nothing
 * itself; DaggerUIComponent wraps it in ScopedProvider, so there it runs only once.
 */
package org.tordevel.iqkit.ui.injection;

import android.content.Context;

import com.squareup.picasso.Cache;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.Picasso;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.tordevel.iqkit.ui.tab.TabPreviewRequestHandler;

public final class UIModule_ProvidePicassoFactory implements Factory<Picasso> {
  private final UIModule module;
  private final Provider<Context> contextProvider;
  private final Provider<Downloader> downloaderProvider;
  private final Provider<Cache> cacheProvider;
  private final Provider<TabPreviewRequestHandler> tabPreviewRequestHandlerProvider;
  
  /**
   * The asserts run only when Java assertions are enabled; otherwise a null provider shows up as a
   * NullPointerException on the first get().
   */
  public UIModule_ProvidePicassoFactory(UIModule module, Provider<Context> contextProvider, Provider<Downloader> downloaderProvider, Provider<Cache> cacheProvider, Provider<TabPreviewRequestHandler> tabPreviewRequestHandlerProvider) {  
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

  @Override
  public Picasso get() {  
    // The dependencies are fetched in argument order, so if the downloader's provider throws, the
    // cache and handler providers are never called.
    Picasso provided = module.providePicasso(contextProvider.get(), downloaderProvider.get(), cacheProvider.get(), tabPreviewRequestHandlerProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }
  
  public static Factory<Picasso> create(UIModule module, Provider<Context> contextProvider, Provider<Downloader> downloaderProvider, Provider<Cache> cacheProvider, Provider<TabPreviewRequestHandler> tabPreviewRequestHandlerProvider) {  
    return new UIModule_ProvidePicassoFactory(module, contextProvider, downloaderProvider, cacheProvider, tabPreviewRequestHandlerProvider);
  }
}

/*
 * Adapts SearchModule.provideNormalizer to Dagger's Factory interface: each get pulls a Picasso
 * from its provider and calls the module method again, with no caching in this class.
 */
package org.tordevel.iqkit.search;

import com.squareup.picasso.Picasso;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SearchModule_ProvideNormalizerFactory implements Factory<Normalizer> {
  private final SearchModule module;
  private final Provider<Picasso> picassoProvider;

  public SearchModule_ProvideNormalizerFactory(SearchModule module, Provider<Picasso> picassoProvider) {
    // These asserts run only when assertions are enabled; otherwise null arguments are stored as
    // given.
    assert module != null;
    this.module = module;
    assert picassoProvider != null;
    this.picassoProvider = picassoProvider;
  }

  @Override public Normalizer get() {
    // A null from the module method throws NullPointerException carrying this message.
    return Preconditions.checkNotNull(
        module.provideNormalizer(picassoProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Normalizer> create(SearchModule module, Provider<Picasso> picassoProvider) {
    return new SearchModule_ProvideNormalizerFactory(module, picassoProvider);
  }
}

/*
 * Supplies a Normalizer to injection by calling the held SearchModule's provideNormalizer with a
 * Picasso taken from its provider on each get; a null result throws NullPointerException.
 */
package org.tordevel.iqkit.search;

import com.squareup.picasso.Picasso;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SearchModule_ProvideNormalizerFactory implements Factory<Normalizer> {
  private final SearchModule module;
  private final Provider<Picasso> picassoProvider;

  public SearchModule_ProvideNormalizerFactory(SearchModule module, Provider<Picasso> picassoProvider) {
    // These checks run only with assertions enabled; otherwise a null argument fails later, inside
    // get.
    assert module != null;
    this.module = module;
    assert picassoProvider != null;
    this.picassoProvider = picassoProvider;
  }

  @Override
  public Normalizer get() {
    Normalizer provided = module.provideNormalizer(picassoProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Normalizer> create(SearchModule module, Provider<Picasso> picassoProvider) {
    return new SearchModule_ProvideNormalizerFactory(module, picassoProvider);
  }
}

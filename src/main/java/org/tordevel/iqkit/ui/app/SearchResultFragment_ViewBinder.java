/*
 * Lets ButterKnife bind a SearchResultFragment; bind creates the binding object, which does all
 * lookups and listener wiring at once.
 */
package org.tordevel.iqkit.ui.app;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SearchResultFragment_ViewBinder implements ViewBinder<SearchResultFragment> {
  @Override
  public Unbinder bind(final Finder finder, final SearchResultFragment target, Object source) {
    return new SearchResultFragment_ViewBinding<>(target, finder, source);
  }
}

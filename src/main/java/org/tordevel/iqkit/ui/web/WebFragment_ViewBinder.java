/*
 * Binds a WebFragment's views by returning a WebFragment_ViewBinding for the target, whose unbind
 * clears them again.
 */
package org.tordevel.iqkit.ui.web;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class WebFragment_ViewBinder implements ViewBinder<WebFragment> {
  @Override
  public Unbinder bind(Finder finder, WebFragment target, Object source) {
    return new WebFragment_ViewBinding<>(target, finder, source);
  }
}

/*
 * Binds a WebActivity's layout views by returning a WebActivity_ViewBinding for the target, whose
 * unbind clears them again.
 */
package org.tordevel.iqkit.ui.web;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class WebActivity_ViewBinder implements ViewBinder<WebActivity> {
  @Override
  public Unbinder bind(Finder finder, WebActivity target, Object source) {
    return new WebActivity_ViewBinding<>(target, finder, source);
  }
}

/*
 * Butter Knife binder for ScannerFailedActivity: bind() creates a ViewBinding, which assigns the
 * views in its constructor, and returns it as the Unbinder.
 */
package org.tordevel.iqkit.ui.camera;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ScannerFailedActivity_ViewBinder implements ViewBinder<ScannerFailedActivity> {
  @Override
  public Unbinder bind(Finder finder, ScannerFailedActivity target, Object source) {
    return new ScannerFailedActivity_ViewBinding<>(target, finder, source);
  }
}

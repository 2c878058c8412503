/*
 * Assigns a WebFragment's WebView container and progress bar from the source view, and clears both
 * on unbind.
 */
package org.tordevel.iqkit.ui.web;

import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import org.tordevel.iqkit.ui.R;

public class WebFragment_ViewBinding<T extends WebFragment> implements Unbinder {
  protected T target;

  public WebFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mWebViewContainer = finder.findRequiredViewAsType(source, R.id.web_view_container, "field 'mWebViewContainer'", ViewGroup.class);
    // The progress bar lookup is optional, so a layout without it leaves the field null, while the
    // container lookup is required.
    target.mProgressBar = finder.findOptionalViewAsType(source, R.id.web_progress_bar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mWebViewContainer = null;
    target.mProgressBar = null;

    this.target = null;
  }
}

/*
 * Looks up the WebActivity's toolbar, toolbar background, title, back image and WebView container
 * in the given source and assigns them to its fields; unbind clears them.
 */
package org.tordevel.iqkit.ui.web;

import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import org.tordevel.iqkit.ui.R;

/**
 * Generic in T so that it also serves subclasses of WebActivity.
 */
public class WebActivity_ViewBinding<T extends WebActivity> implements Unbinder {
  protected T target;

  public WebActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup is required, so a missing view or one of the wrong type throws instead of
    // leaving the field null.
    target.mWebViewContainer = finder.findRequiredViewAsType(source, R.id.web_view_container, "field 'mWebViewContainer'", ViewGroup.class);
    target.mTitleView = finder.findRequiredViewAsType(source, R.id.web_toolbar_title_view, "field 'mTitleView'", TextView.class);
    target.mBackImg = finder.findRequiredViewAsType(source, R.id.web_toolbar_back_img, "field 'mBackImg'", ImageView.class);
    target.mToolbar = finder.findRequiredViewAsType(source, R.id.web_tool_bar, "field 'mToolbar'", Toolbar.class);
    target.mToolbarBg = finder.findRequiredViewAsType(source, R.id.web_tool_bar_bg, "field 'mToolbarBg'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mWebViewContainer = null;
    target.mTitleView = null;
    target.mBackImg = null;
    target.mToolbar = null;
    target.mToolbarBg = null;

    this.target = null;
  }
}

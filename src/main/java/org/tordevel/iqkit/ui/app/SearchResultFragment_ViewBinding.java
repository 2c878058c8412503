/*
 * Looks up the fragment's views in a source through a Finder, stores them in the fragment's fields
 * and wires the favourite and share buttons to the fragment's click handlers. The constructor does
 * all of this immediately; unbind undoes it and may run only once, since it clears target and
 * throws when target is already null.
 */
package org.tordevel.iqkit.ui.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

import org.tordevel.iqkit.ui.R;

public class SearchResultFragment_ViewBinding<T extends SearchResultFragment> implements Unbinder {
  protected T target;

  /**
   * The two clicked views are kept so unbind can detach their listeners; the share button has no
   * field on the fragment, so shareButtonView is its only reference here.
   */
  private View favouriteButtonView;

  private View shareButtonView;

  public SearchResultFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.mWebViewContainer = finder.findRequiredViewAsType(source, R.id.search_result_web_view_container, "field 'mWebViewContainer'", ViewGroup.class);
    // The optional lookup lets mProgressBar stay null when the layout lacks that id; every other
    // lookup in this constructor is required.
    target.mProgressBar = finder.findOptionalViewAsType(source, R.id.search_result_progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mVideoView = finder.findRequiredViewAsType(source, R.id.search_result_video_view, "field 'mVideoView'", ViewGroup.class);
    target.mContentView = finder.findRequiredViewAsType(source, R.id.search_result_content_view, "field 'mContentView'", ViewGroup.class);
    target.mFab = finder.findRequiredViewAsType(source, R.id.search_result_fab, "field 'mFab'", FloatingActionsMenu.class);
    // The favourite view is fetched once as a plain View, cast into its field and reused for the
    // listener, so both refer to the same view.
    view = finder.findRequiredView(source, R.id.search_result_fab_action_favourite, "field 'mFavouriteItem' and method 'onFavouriteButtonClick'");
    target.mFavouriteItem = finder.castView(view, R.id.search_result_fab_action_favourite, "field 'mFavouriteItem'", FloatingActionButton.class);
    favouriteButtonView = view;
    // DebouncingOnClickListener filters out clicks arriving in quick succession before the
    // fragment's handler is called.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onFavouriteButtonClick();
      }
    });
    target.mFabShimView = finder.findRequiredView(source, R.id.search_result_fab_shim, "field 'mFabShimView'");
    view = finder.findRequiredView(source, R.id.search_result_fab_action_share, "method 'onShareButtonClick'");
    shareButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onShareButtonClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, because the first one clears target as its last step.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mWebViewContainer = null;
    target.mProgressBar = null;
    target.mVideoView = null;
    target.mContentView = null;
    target.mFab = null;
    target.mFavouriteItem = null;
    target.mFabShimView = null;

    favouriteButtonView.setOnClickListener(null);
    favouriteButtonView = null;
    shareButtonView.setOnClickListener(null);
    shareButtonView = null;

    this.target = null;
  }
}

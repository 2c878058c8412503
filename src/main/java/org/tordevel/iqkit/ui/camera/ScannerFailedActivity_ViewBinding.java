/*
 * Assigns the scan-failed activity's two image views by resource ID and clears them again on
 * unbind.
 */
package org.tordevel.iqkit.ui.camera;

import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import org.tordevel.iqkit.ui.R;

public class ScannerFailedActivity_ViewBinding<T extends ScannerFailedActivity> implements Unbinder {
  protected T target;

  public ScannerFailedActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // The required lookup fails if the view is missing or is not an ImageView; the quoted field
    // name is used to identify it in that error.
    target.mImageView = finder.findRequiredViewAsType(source, R.id.scan_failed_image_view, "field 'mImageView'", ImageView.class);
    target.mFaceView = finder.findRequiredViewAsType(source, R.id.scan_failed_face_view, "field 'mFaceView'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one nulls the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mImageView = null;
    target.mFaceView = null;

    this.target = null;
  }
}

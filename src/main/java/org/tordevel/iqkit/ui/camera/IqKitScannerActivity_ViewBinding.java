/*
 * Connects an IqKitScannerActivity to its views. The constructor looks up each required view
 * through the Finder, stores it in the activity's fields and attaches debouncing click listeners.
 * unbind later clears those fields and listeners. Four clickable views are also kept here so
 * unbind can detach their listeners, and three of them route to onHintsButtonClick.
 */
package org.tordevel.iqkit.ui.camera;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import org.tordevel.iqkit.ui.R;

public class IqKitScannerActivity_ViewBinding<T extends IqKitScannerActivity> implements Unbinder {
    /**
     * Set to null by unbind, which uses that to reject a second call.
     */
    protected T target;

    private View flashButtonView, hintsView, hintsButtonBarView, hintsCloseView;

    public IqKitScannerActivity_ViewBinding(final T target, Finder finder, Object source) {
        this.target = target;


        // The quoted text describes the field for the error raised when the view is absent or has
        // the wrong type.
        target.mCameraView = finder.findRequiredViewAsType(source, R.id.camera_camera, "field 'mCameraView'", CameraView.class);
        target.mCameraOverlay = finder.findRequiredViewAsType(source, R.id.camera_overlay, "field 'mCameraOverlay'", CameraOverlayView.class);
        View view;
        // The flash button is looked up once as a View for the listener, then cast for the typed
        // field, so one view serves both.
        view = finder.findRequiredView(source, R.id.camera_button_bar_flash, "field 'mFlashButton' and method 'onFlashButtonClick'");
        target.mFlashButton = finder.castView(view, R.id.camera_button_bar_flash, "field 'mFlashButton'", ImageView.class);
        flashButtonView = view;
        // DebouncingOnClickListener drops clicks that arrive too soon after a previous one.
        // doClick ignores the clicked View.
        view.setOnClickListener(
                new DebouncingOnClickListener() {

                    @Override
                    public void doClick(
                            View p0
                    ) {
                        target.onFlashButtonClick();
                    }
                });
        // The hints view is both a field and a click target that calls onHintsButtonClick.
        view =  finder.findRequiredView(source, R.id.camera_hints, "field 'mHintsView' and method 'onHintsButtonClick'");
        target.mHintsView= view;
        hintsView = view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {

                    @Override
                    public void doClick(
                            View p0
                    ) {
                        target.onHintsButtonClick();
                    }
                });
        
        
        target.mStabilityWarningView = finder.findRequiredViewAsType(source, R.id.camera_status, "field 'mStabilityWarningView'", TextView.class);
        target.mViewFinder = finder.findRequiredView(source, R.id.camera_view_finder, "field 'mViewFinder'");
        target.mPoweredByTordevelView = finder.findRequiredViewAsType(source, R.id.view_finder_powered_by_tordevel, "field 'mPoweredByTordevelView'", ImageView.class);
        // The hints button-bar button and the close button have no activity field. They are kept
        // only here, so their listeners can be removed in unbind.
        view = finder.findRequiredView(source, R.id.camera_button_bar_hints, "method 'onHintsButtonClick'");
        hintsButtonBarView = view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {

                    @Override
                    public void doClick(
                            View p0
                    ) {
                        target.onHintsButtonClick();
                    }
                });
        view = finder.findRequiredView(source, R.id.hints_close, "method 'onHintsButtonClick'");
        hintsCloseView = view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {

                    @Override
                    public void doClick(
                            View p0
                    ) {
                        target.onHintsButtonClick();
                    }
                });
    }

    @Override
    public void unbind() {
        // A local copy of target is checked, so a second unbind throws instead of touching nulled
        // fields.
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.mCameraView = null;
        target.mCameraOverlay = null;
        target.mFlashButton = null;
        target.mHintsView = null;
        target.mStabilityWarningView = null;
        target.mViewFinder = null;
        target.mPoweredByTordevelView = null;
        // Listeners are removed before the references are dropped, so these views no longer call
        // back into the activity.
        this.flashButtonView.setOnClickListener(null);
        this.flashButtonView = null;
        this.hintsView.setOnClickListener(null);
        this.hintsView = null;
        this.hintsButtonBarView.setOnClickListener(null);
        this.hintsButtonBarView = null;
        this.hintsCloseView.setOnClickListener(null);
        this.hintsCloseView = null;
        // Cleared last, which marks the bindings as released.
        this.target = null;
    }
}

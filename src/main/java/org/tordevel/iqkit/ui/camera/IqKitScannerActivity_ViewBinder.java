/*
 * Creates the view binding for an IqKitScannerActivity, passing the finder and source through
 * unchanged.
 */
package org.tordevel.iqkit.ui.camera;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class IqKitScannerActivity_ViewBinder implements ViewBinder<IqKitScannerActivity> {
    @Override
    public Unbinder bind(Finder finder, IqKitScannerActivity target, Object source) {
        // The returned Unbinder is the binding whose unbind clears everything it set.
        return new IqKitScannerActivity_ViewBinding<IqKitScannerActivity>(target, finder, source);
    }
}

/*
 * Defines the Dagger component for activities and fragments. Dagger generates members-injection
 * for each listed type and exposes AccountService and Bus, besides everything inherited from
 * UIComponent. Building it requires a UIComponent instance and an ActivityModule. Bindings scoped
 * with ActivityScope live once per component instance.
 */
package org.tordevel.iqkit.ui.app;

import com.squareup.otto.Bus;

import dagger.Component;

import org.tordevel.iqkit.api.AccountService;
import org.tordevel.iqkit.ui.camera.CameraActivity;
import org.tordevel.iqkit.ui.camera.IqKitScannerActivity;
import org.tordevel.iqkit.ui.camera.ScannerActivity;
import org.tordevel.iqkit.ui.camera.ScannerFailedActivity;
import org.tordevel.iqkit.ui.community.CommunityFragment;
import org.tordevel.iqkit.ui.coupons.CouponListFragment;
import org.tordevel.iqkit.ui.injection.ActivityModule;
import org.tordevel.iqkit.ui.injection.ActivityScope;
import org.tordevel.iqkit.ui.injection.UIComponent;
import org.tordevel.iqkit.ui.web.WebActivity;

/**
 * Activity-scoped graph that takes shared bindings from UIComponent and per-activity ones from
 * ActivityModule.
 */
@Component(dependencies = UIComponent.class, modules = { ActivityModule.class })
@ActivityScope
public interface ActivityComponent extends UIComponent {

    // A subclass injected through one of these methods gets only the fields the named base type
    // declares.
    void inject(BaseActivity baseActivity);

    void inject(BaseFragment baseFragment);

    void inject(BaseDialogFragment baseDialogFragment);

    void inject(ScannerFailedActivity scannerFailedActivity);

    void inject(IqKitScannerActivity iqKitScannerActivity);

    // This is the ScannerActivity from the camera package, not the one in the ui package.
    void inject(ScannerActivity scannerActivity);

    void inject(CameraActivity cameraActivity);

    void inject(WebActivity webActivity);

    void inject(SearchResultFragment searchResultFragment);

    void inject(CouponListFragment couponListFragment);

    void inject(CommunityFragment communityFragment);

    // These provision methods let code holding the component fetch these objects directly, without
    // field injection.
    AccountService getAccountService();

    Bus getBus();
}

/*
 * Declares the activity-level injection graph, built on the UI graph plus an activity module, and
 * exposes the shared event bus. Injection uses the static type of the argument, so
 * inject(BaseActivity) fills only base-class fields. Subclasses that declare their own injected
 * fields need their own overload here.
 */
package org.tordevel.iqkit.ui.app;

import com.squareup.otto.Bus;

import dagger.Component;

import org.tordevel.iqkit.ui.camera.ScannerActivity;
import org.tordevel.iqkit.ui.camera.ScannerFailedActivity;
import org.tordevel.iqkit.ui.community.CommunityFragment;
import org.tordevel.iqkit.ui.coupons.CouponListFragment;
import org.tordevel.iqkit.ui.injection.ActivityModule;
import org.tordevel.iqkit.ui.injection.ActivityScope;
import org.tordevel.iqkit.ui.injection.UIComponent;
import org.tordevel.iqkit.ui.web.WebActivity;

@ActivityScope
@Component(dependencies = { UIComponent.class }, modules = ActivityModule.class)
public interface ActivityComponent extends UIComponent {

	// Redeclaring the bus getter keeps it visible to code that holds only this component.
	@Override
	Bus getBus();
	
	void inject(BaseActivity activity);
	void inject(BaseFragment fragment);
	void inject(BaseDialogFragment dialogFragment);
	
	void inject(ScannerFailedActivity scannerFailedActivity);
	void inject(ScannerActivity scannerActivity);
	
	void inject(CommunityFragment communityFragment);
	void inject(CouponListFragment couponListFragment);
	
	void inject(WebActivity webActivity);
}

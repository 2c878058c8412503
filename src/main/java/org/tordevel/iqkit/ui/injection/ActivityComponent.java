/*
 * Dagger subcomponent built from ActivityModule, obtained through UIComponent.plus. It injects
 * fields into BaseActivity and BaseFragment instances.
 */
package org.tordevel.iqkit.ui.injection;

import dagger.Subcomponent;

import javax.inject.Singleton;

import org.tordevel.iqkit.ui.app.BaseActivity;
import org.tordevel.iqkit.ui.app.BaseFragment;

@Singleton
@Subcomponent(modules = ActivityModule.class)
public interface ActivityComponent {
	void inject(BaseActivity baseActivity);
	void inject(BaseFragment baseFragment);
}

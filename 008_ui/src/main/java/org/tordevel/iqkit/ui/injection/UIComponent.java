/*
 * Dagger component for UI-wide objects. It exposes the browser controller and typeface cache, and
 * plus derives an activity-level ActivityComponent from an ActivityModule.
 */
package org.tordevel.iqkit.ui.injection;

import dagger.Component;

import javax.inject.Singleton;

import org.tordevel.iqkit.ui.community.IqBrowserController;
import org.tordevel.iqkit.ui.typeface.TypefaceCache;

@Singleton
@Component(modules = UIModule.class)
public interface UIComponent {

    IqBrowserController getBrowserController();

    TypefaceCache getTypefaceCache();

	ActivityComponent plus(ActivityModule activityModule);
}

/*
 * Declares the UI-scoped component: it takes IQKitComponent as a dependency and re-exposes all its
 * getters, and adds four UI objects built by UIModule under UIScope.
 */
package org.tordevel.iqkit.ui.injection;

import com.squareup.picasso.Picasso;

import dagger.Component;

import org.tordevel.iqkit.IQKitComponent;
import org.tordevel.iqkit.ui.UriHandler;
import org.tordevel.iqkit.ui.tab.TabPreviewCache;
import org.tordevel.iqkit.ui.typeface.TypefaceCache;

@Component(modules = UIModule.class, dependencies = IQKitComponent.class)
@UIScope
public interface UIComponent extends IQKitComponent
{
    public TypefaceCache getTypefaceCache();
    public TabPreviewCache getTabPreviewCache();
    public Picasso getUIPicasso();
    public UriHandler getUriHandler();
}

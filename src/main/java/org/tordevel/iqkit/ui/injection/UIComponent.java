/*
 * Declares the UI-scoped Dagger component. It depends on IQKitComponent and is filled from
 * UIModule and FacebookModule. It exposes shared UI services and caches to callers and injects
 * fields into a CameraView.
 */
package org.tordevel.iqkit.ui.injection;

import com.facebook.CallbackManager;
import com.squareup.picasso.Picasso;

import dagger.Component;

import org.tordevel.iqkit.IQKitComponent;
import org.tordevel.iqkit.api.WalletService;
import org.tordevel.iqkit.ui.camera.CameraView;
import org.tordevel.iqkit.ui.tab.TabPreviewCache;
import org.tordevel.iqkit.ui.typeface.TypefaceCache;
import org.tordevel.iqkit.ui.uri.UriHandler;

@Component(
        dependencies = IQKitComponent.class,
        modules = {UIModule.class, FacebookModule.class})
@UIScope
public interface UIComponent extends IQKitComponent {
    Picasso getUIPicasso();
    UriHandler getUriHandler();

    WalletService getWalletService();

    CallbackManager getFacebookCallbackManager();

    TypefaceCache getTypefaceCache();

    TabPreviewCache getTabPreviewCache();

    void inject(CameraView cameraView);
}

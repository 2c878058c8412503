package org.tordevel.iqkit.ui.app;

import android.app.Application;

import org.tordevel.iqkit.IQKit;
import org.tordevel.iqkit.ar.IQKitAR;
import org.tordevel.iqkit.ui.R;
import org.tordevel.iqkit.ui.facebook.FacebookShareInstructionHandler;
import org.tordevel.iqkit.ui.injection.UIComponentFactory;

import tech.cytetro.imagematch.api.ImageMatchService;

/**
 * The program's start: sets up the SDK with the settings in res/values/settings.xml, then
 * registers the instruction handlers that the URI handler does not build in.
 */
public class IQKitApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ImageMatchService.init(this, getString(R.string.iqkit_app_id), getString(R.string.iqkit_app_secret),
                getString(R.string.iqkit_endpoint));
        UIComponentFactory.getInstance(this).getUriHandler().registerInstructionHandler(
                new FacebookShareInstructionHandler(IQKit.getInstance().getIQKitComponent().getGson()));
        IQKitAR.initialize(this);
    }
}

package org.tordevel.iqkit.ui.app;

import android.app.Application;

import org.tordevel.iqkit.ui.R;

import tech.cytetro.imagematch.api.ImageMatchService;

/**
 * The program's start: sets up the SDK with the settings in res/values/settings.xml.
 */
public class IQKitApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ImageMatchService.init(this, getString(R.string.iqkit_app_id), getString(R.string.iqkit_app_secret),
                getString(R.string.iqkit_endpoint));
    }
}

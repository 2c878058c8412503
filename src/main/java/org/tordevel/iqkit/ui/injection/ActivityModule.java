/*
 * Dagger module that provides per-activity bindings at ActivityScope: the activity itself, a
 * Context, an ErrorHandler and an ImageChooser. The Context it provides is the application
 * context, and the ImageChooser is built from that Context.
 */
package org.tordevel.iqkit.ui.injection;

import android.app.Activity;
import android.content.Context;

import dagger.Module;
import dagger.Provides;

import lombok.NonNull;

import org.tordevel.iqkit.ui.ErrorHandler;
import org.tordevel.iqkit.ui.app.Alerts;
import org.tordevel.iqkit.ui.camera.ImageChooser;
import org.tordevel.iqkit.ui.camera.SystemImageChooser;

@Module
public class ActivityModule {

    private Activity mActivity;

    public ActivityModule(Activity activity) {
        mActivity = activity;
    }

    @Provides
    @ActivityScope
    Activity provideActivity() {
        return mActivity;
    }

    @Provides
    @ActivityScope
    Context provideContext() {
        // The Context binding is the application context, not the activity.
        return mActivity.getApplicationContext();
    }

    @Provides
    @ActivityScope
    ErrorHandler provideErrorHandler(@NonNull Alerts alerts) {
        // The ErrorHandler is the method reference to Alerts.showErrorDialog, so each error is
        // shown as a dialog through the injected Alerts.
        return alerts::showErrorDialog;
    }

    @Provides
    @ActivityScope
    ImageChooser provideImageChooser(@NonNull Context context) {
        return new SystemImageChooser(context);
    }
}

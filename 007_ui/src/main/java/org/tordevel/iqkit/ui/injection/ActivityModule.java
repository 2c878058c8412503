/*
 * Dagger module that builds activity-scoped objects from the single Activity given to its
 * constructor. It supplies that activity, its application context, an ErrorHandler that sends each
 * throwable to the injected Alerts error dialog, and a SystemImageChooser built from the provided
 * Context.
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
        // Hands out the application context, not the activity, so anything injected with Context
        // (including the image chooser below) gets the longer-lived application object.
        return mActivity.getApplicationContext();
    }

    @Provides
    @ActivityScope
    ErrorHandler provideErrorHandler(@NonNull final Alerts alerts) {
        // Fails at provision time, naming the parameter, if Dagger passes no Alerts.
        if (alerts == null) throw new NullPointerException("alerts");

        return new ErrorHandler() {
            @Override
            public void handle(Throwable e) {
                alerts.showErrorDialog(e);
            }
        };
    }

    @Provides
    @ActivityScope
    ImageChooser provideImageChooser(@NonNull Context context) {
        if (context == null) throw new NullPointerException("context");
        return new SystemImageChooser(context);
    }
}

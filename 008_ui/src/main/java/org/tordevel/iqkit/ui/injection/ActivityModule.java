/*
 * Dagger module for per-activity bindings. It hands out the activity given to its constructor, and
 * an ErrorHandler that reports each throwable as an error dialog through Alerts.
 */
package org.tordevel.iqkit.ui.injection;

import android.app.Activity;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

import lombok.NonNull;

import org.tordevel.iqkit.ui.Alerts;
import org.tordevel.iqkit.ui.ErrorHandler;

@Module
public class ActivityModule {

	private Activity mActivity;

	public ActivityModule(Activity activity) {
		mActivity = activity;
	}
	
	@Provides Activity provideActivity() {
		return mActivity;
	}
	
	@Provides
	@Singleton
	ErrorHandler provideErrorHandler(@NonNull final Alerts alerts) {
        if (alerts == null) {
            throw new NullPointerException("alerts");
        }
		return new ErrorHandler() {
            @Override
            public void handle(@NonNull Throwable e) {
                if (e == null) {
                    throw new NullPointerException("e");
                }

				alerts.showErrorDialog(e);
			}
		};
	}
}

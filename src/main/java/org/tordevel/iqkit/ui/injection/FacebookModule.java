/*
 * Supplies the Facebook login manager and callback manager to the UI component, and makes sure the
 * Facebook SDK is set up before either one is handed out. Both provider methods first run the same
 * initialisation. It sets the app id from the configuration, starts the SDK with the application
 * context and turns on app event logging.
 */
package org.tordevel.iqkit.ui.injection;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;

import dagger.Module;
import dagger.Provides;

import org.tordevel.iqkit.IQKitConfiguration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Module
public class FacebookModule {
    private static final Logger log = LoggerFactory.getLogger(FacebookModule.class);

    @Provides
    @UIScope
    LoginManager provideLoginManager(Context context, IQKitConfiguration configuration) {
        ensureInitialized(context, configuration);
        return LoginManager.getInstance();
    }

    @Provides
    @UIScope
    CallbackManager provideCallbackManager(Context context, IQKitConfiguration configuration) {
        ensureInitialized(context, configuration);
        return CallbackManager.Factory.create();
    }

    /**
     * Does nothing once the SDK reports itself initialised, so only the first provider call,
     * whichever it is, configures the SDK.
     */
    private void ensureInitialized(Context context, IQKitConfiguration configuration) {
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.setApplicationId(configuration.getFacebookId());
            FacebookSdk.sdkInitialize(context.getApplicationContext());
            // An Activity is swapped for its Application so event logging gets the application
            // object; any other context goes to the Context overload.
            if (context instanceof Activity) {
                context = ((Activity)context).getApplication();

            }
            if (context instanceof Application) {
                AppEventsLogger.activateApp((Application)context);
            } else {
                AppEventsLogger.activateApp(context);
            }

            log.debug("initialised facebook sdk, app id: {}", FacebookSdk.getApplicationId());
        }
    }
}

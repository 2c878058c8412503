/*
 * Dagger Factory for the ErrorHandler binding. Each get() takes an Alerts from its provider,
 * passes it to ActivityModule.provideErrorHandler and rejects a null result. create is a static
 * shortcut for the constructor.
 */
package org.tordevel.iqkit.ui.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.tordevel.iqkit.ui.ErrorHandler;
import org.tordevel.iqkit.ui.app.Alerts;

public final class ActivityModule_ProvideErrorHandlerFactory implements Factory<ErrorHandler> {

    private final ActivityModule module;
    private final Provider<Alerts> alertsProvider;

    public ActivityModule_ProvideErrorHandlerFactory(ActivityModule module, Provider<Alerts> alertsProvider) {
        // These asserts only run when Java assertions are enabled; otherwise null arguments are
        // stored without any check.
        assert module != null;
        this.module = module;
        assert alertsProvider != null;
        this.alertsProvider = alertsProvider;
    }

    @Override
    public ErrorHandler get() {
        // If the module returns null, checkNotNull throws with this message rather than handing
        // out a null ErrorHandler.
        return (org.tordevel.iqkit.ui.ErrorHandler) Preconditions.checkNotNull(
                module.provideErrorHandler(alertsProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Builds a factory exactly as the constructor does.
     */
    public static Factory<ErrorHandler> create(ActivityModule module, Provider<Alerts> alertsProvider) {
        return new ActivityModule_ProvideErrorHandlerFactory(module, alertsProvider);
    }
}

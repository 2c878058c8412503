/*
 * Dagger Factory for the ImageChooser binding. Each get() takes a Context from its provider and
 * calls ActivityModule.provideImageChooser with it, rejecting a null result. create wraps the
 * constructor.
 */
package org.tordevel.iqkit.ui.injection;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.tordevel.iqkit.ui.camera.ImageChooser;

public final class ActivityModule_ProvideImageChooserFactory implements Factory<ImageChooser> {
    private final ActivityModule module;
    private final Provider<Context> contextProvider;

    public ActivityModule_ProvideImageChooserFactory(ActivityModule module, Provider<Context> contextProvider) {
        // These asserts only run when Java assertions are enabled, so null arguments pass through
        // unchecked otherwise.
        assert module != null;
        this.module = module;
        assert contextProvider != null;
        this.contextProvider = contextProvider;
    }

    @Override
    public ImageChooser get() {
        // provideImageChooser constructs a new SystemImageChooser on every call, so each get()
        // here yields a new instance.
        return Preconditions.checkNotNull(
                module.provideImageChooser(contextProvider.get())
                , "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Builds a factory exactly as the constructor does.
     */
    public static Factory<ImageChooser> create(ActivityModule module, Provider<Context> contextProvider) {
        return new ActivityModule_ProvideImageChooserFactory(module, contextProvider);
    }
}

/*
 * Dagger factory for the uri loader. Each get() pulls a Context and an OkHttpClient from its
 * providers and hands them to UriModule.provideUriLoader, rejecting a null result. create returns
 * a new factory holding the same three arguments.
 */
package org.tordevel.iqkit.io;

import android.content.Context;

import com.squareup.okhttp.OkHttpClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class UriModule_ProvideUriLoaderFactory implements Factory<UriLoader>
{
    private final UriModule module;
    private final Provider<Context> contextProvider;
    private final Provider<OkHttpClient> httpClientProvider;

    public UriModule_ProvideUriLoaderFactory(UriModule module, Provider<Context> contextProvider, Provider<OkHttpClient> httpClientProvider) {  
        // These asserts run only when JVM assertions are enabled; otherwise a null argument is
        // stored and fails later, inside get().
        assert module != null;
        this.module = module;
        assert contextProvider != null;
        this.contextProvider = contextProvider;
        assert httpClientProvider != null;
        this.httpClientProvider = httpClientProvider;
    }

    @Override
    public UriLoader get() {  
        // A null from the module becomes a NullPointerException carrying this message instead of
        // being handed to the caller.
        return Preconditions.checkNotNull(
            module.provideUriLoader(contextProvider.get(), httpClientProvider.get()), 
            "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<UriLoader> create(UriModule module, Provider<Context> contextProvider, Provider<OkHttpClient> httpClientProvider) {  
        return new UriModule_ProvideUriLoaderFactory(module, contextProvider, httpClientProvider);
    }
}

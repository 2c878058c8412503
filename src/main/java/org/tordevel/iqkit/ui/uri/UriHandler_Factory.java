/*
 * Creates a new UriHandler on every get call, taking an analytics proxy and a Gson instance from
 * providers stored when the factory is built.
 */
package org.tordevel.iqkit.ui.uri;

import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.tordevel.iqkit.analytics.AnalyticsProxy;

public final class UriHandler_Factory implements Factory<UriHandler> {
	private final Provider<AnalyticsProxy> proxyProvider;
	private final Provider<Gson> gsonProvider;

	public UriHandler_Factory(
			Provider<AnalyticsProxy> proxyProvider,
			Provider<Gson> gsonProvider) {
		// These asserts run only when assertions are enabled. Otherwise a null provider is stored,
		// and get then throws a NullPointerException.
		assert proxyProvider != null;
		this.proxyProvider = proxyProvider;
		assert gsonProvider != null;
		this.gsonProvider = gsonProvider;
	}

	@Override
	public UriHandler get() {
		return new UriHandler(proxyProvider.get(), gsonProvider.get());
	}

	public static Factory<UriHandler> create(
			Provider<AnalyticsProxy> proxyProvider,
			Provider<Gson> gsonProvider) {
		return new UriHandler_Factory(proxyProvider, gsonProvider);
	}
}

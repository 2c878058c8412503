package org.tordevel.iqkit.io;

import android.content.Context;

import com.squareup.okhttp.OkHttpClient;

import dagger.Module;
import dagger.Provides;

import lombok.NonNull;

import org.tordevel.iqkit.injection.IQKitScope;

/**
 * Create classes for loading uris.
 */
@Module
public final class UriModule
{
	/**
	 * Provide an uri loader.
	 *
	 * @param context    Context
	 * @param httpClient Http client for network uris
	 * @return UriLoader for all common uri schemes.
	 */
	@Provides
	@IQKitScope
	UriLoader provideUriLoader( @NonNull Context context, @NonNull OkHttpClient httpClient )
	{
		if ( context == null ) throw new NullPointerException( "context" );
		if ( httpClient == null ) throw new NullPointerException( "httpClient" );

		// Scheme mapping loader
		SchemeMappingUriLoader uriLoader = new SchemeMappingUriLoader();

		// Register schemes
		uriLoader.register( "http", new OkHttpUriLoader( httpClient ) );
		// http and https each get their own loader instance, but both share one client.
		uriLoader.register( "https", new OkHttpUriLoader( httpClient ) );
		uriLoader.register( "file", new FileUriLoader( context ) );
		uriLoader.register( "content", new ContentUriLoader( context.getContentResolver() ) );

		// Asset uris are reachable only through the file scheme. Schemes not registered here make
		// open return null.
		return uriLoader;
	}
}

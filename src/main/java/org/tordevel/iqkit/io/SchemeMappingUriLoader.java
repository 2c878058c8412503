package org.tordevel.iqkit.io;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import lombok.NonNull;

/**
 * UriLoader implementation that delegates loading based on the uri scheme.
 */
public class SchemeMappingUriLoader implements UriLoader
{
	/**
	 * Handler map
	 */
	@NonNull
	private final Map<String, UriLoader> mLoaders = new HashMap<String, UriLoader>();

	@Nullable
	@Override
	public InputStream open( @NonNull Uri uri ) throws IOException
	{
		if ( uri == null ) throw new NullPointerException( "uri" );

		// Ensure we have a scheme
		if ( uri.getScheme() == null )
			return null;

		// Get the handler
		UriLoader uriLoader = mLoaders.get( uri.getScheme() );
		// A uri with no scheme, or with a scheme that has no registered loader, yields null rather
		// than an exception.
		if ( uriLoader == null )
			return null;

		// Use it
		return uriLoader.open( uri );
	}

	/**
	 * Register a handler.
	 *
	 * @param scheme    Scheme
	 * @param uriLoader Handler
	 */
	public void register( @NonNull String scheme, @NonNull UriLoader uriLoader )
	{
		if ( scheme == null ) throw new NullPointerException( "scheme" );
		if ( uriLoader == null ) throw new NullPointerException( "uriLoader" );

		// Lookup is an exact, case-sensitive HashMap match. Registering the same scheme again
		// replaces the earlier loader.
		mLoaders.put( scheme, uriLoader );
	}
}

/*
 * Loads file Uris by picking one of two loaders. A path whose first segment is android_asset goes
 * to an AssetUriLoader built from the context's AssetManager. Any other uri goes to a
 * UrlConnectionUriLoader, which opens it as a java.net.URL.
 */
package org.tordevel.iqkit.io;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

import javax.annotation.Nullable;

import lombok.NonNull;

/**
 * UriLoader for file uris. Delegates to {@link AssetUriLoader} and {@link UrlConnectionUriLoader}.
 */
public class FileUriLoader implements UriLoader
{
	/**
	 * Asset loader
	 */
	@NonNull
	private final AssetUriLoader mAssetUriLoader;

	/**
	 * Url connection loader
	 */
	@NonNull
	private final UrlConnectionUriLoader mUrlConnectionUriLoader = new UrlConnectionUriLoader();

	/**
	 * Constructor.
	 *
	 * @param context Context
	 */
	public FileUriLoader( @NonNull Context context )
	{
		if ( context == null ) throw new NullPointerException( "context" );

		mAssetUriLoader = new AssetUriLoader( context.getAssets() );
	}

	@Nullable
	@Override
	public InputStream open( @NonNull Uri uri ) throws IOException
	{
		if ( uri == null ) throw new NullPointerException( "uri" );

		if ( AssetUriLoader.isAssetUri( uri ) )
			return mAssetUriLoader.open( uri );

		return mUrlConnectionUriLoader.open( uri );
	}
}

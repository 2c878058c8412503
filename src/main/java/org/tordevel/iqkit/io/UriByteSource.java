package org.tordevel.iqkit.io;

import android.net.Uri;

import com.google.common.io.ByteSource;

import java.io.IOException;
import java.io.InputStream;

import lombok.NonNull;

/**
 * ByteSource for a Uri.
 */
public class UriByteSource extends ByteSource
{
	/**
	 * Loader
	 */
	@NonNull
	private final UriLoader mUriLoader;

	/**
	 * Uri
	 */
	@NonNull
	private final Uri mUri;

	/**
	 * Constructor.
	 *
	 * @param uriLoader Loader to open uri
	 * @param uri       Uri to load
	 */
	public UriByteSource( @NonNull UriLoader uriLoader, @NonNull Uri uri )
	{
		if ( uriLoader == null ) throw new NullPointerException( "uriLoader" );
		if ( uri == null ) throw new NullPointerException( "uri" );

		mUriLoader = uriLoader;
		mUri = uri;
	}

	@Override
	public InputStream openStream() throws IOException
	{
		// Every call opens a fresh stream through the loader, since ByteSource may open the source
		// more than once. An IOException is thrown when the loader returns null.
		InputStream stream = mUriLoader.open( mUri );
		if ( stream == null ) throw new IOException( "Cannot open " + mUri );
		return stream;
	}
}

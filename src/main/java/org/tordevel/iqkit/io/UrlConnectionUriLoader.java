/*
 * Opens any scheme java.net.URL understands by turning the Uri's string form into a URL and
 * returning the connection's input stream. It allows 30 seconds to connect and 30 seconds for each
 * read. A scheme URL cannot handle fails with MalformedURLException.
 */
package org.tordevel.iqkit.io;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import javax.annotation.Nullable;

import lombok.NonNull;

/**
 * UriLoader that uses UrlConnection.
 */
public class UrlConnectionUriLoader implements UriLoader
{
	/**
	 * Connection timeout in ms
	 */
	private static final int CONNECTION_TIMEOUT = 30000;

	/**
	 * Socket timeout ms
	 */
	private static final int SOCKET_TIMEOUT = 30000;

	@Nullable
	@Override
	public InputStream open( @NonNull Uri uri ) throws IOException
	{
		if ( uri == null ) throw new NullPointerException( "uri" );

		// Create URL
		URL url = new URL( uri.toString() );

		// Open connection
		URLConnection urlConnection = url.openConnection();
		// Both timeouts are set before getInputStream, which is what actually connects and reads.
		urlConnection.setConnectTimeout( CONNECTION_TIMEOUT );
		urlConnection.setReadTimeout( SOCKET_TIMEOUT );

		return urlConnection.getInputStream();
	}
}

/*
 * Fetches a Uri with an HTTP GET through the OkHttpClient given at construction and returns the
 * body stream only when the response is successful. A missing response, a failed status or a
 * missing body becomes an IOException rather than null.
 */
package org.tordevel.iqkit.io;

import android.net.Uri;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.io.InputStream;

import javax.annotation.Nullable;

import lombok.NonNull;

/**
 * UriLoader implementation that uses OkHttp. Only fetches successful responses.
 */
public class OkHttpUriLoader implements UriLoader
{
	/**
	 * Http client
	 */
	@NonNull
	private final OkHttpClient mHttpClient;

	/**
	 * Constructor.
	 *
	 * @param httpClient Http client
	 */
	public OkHttpUriLoader( @NonNull OkHttpClient httpClient )
	{
		if ( httpClient == null ) throw new NullPointerException( "httpClient" );

		mHttpClient = httpClient;
	}

	@Nullable
	@Override
	public InputStream open( @NonNull Uri uri ) throws IOException
	{
		if ( uri == null ) throw new NullPointerException( "uri" );

		// Build request
		Request request = new Request.Builder()
			.get()
			.url( uri.toString() )
			.build();

		// Execute request
		Response response = mHttpClient.newCall( request ).execute();
		if ( response == null )
			throw new IOException( "No response" );

		// Ensure response is successful
		if ( !response.isSuccessful() )
		{
			// The error body is closed before throwing so its connection is released, and the
			// message carries the status, for example "HTTP 404".
			ResponseBody errorBody = response.body();
			if ( errorBody != null ) errorBody.close();
			throw new IOException( "HTTP " + response.code() );
		}

		// Get body
		ResponseBody body = response.body();
		if ( body == null )
			throw new IOException( "No body" );

		// The stream is returned open; the caller owns it and closing it ends the response body.
		return body.byteStream();
	}
}

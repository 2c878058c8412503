/*
 * Opens a Uri through the Android ContentResolver given at construction by passing each call
 * straight to openInputStream. Beyond the null check on the uri, what gets opened and how it fails
 * is whatever the resolver does.
 */
package org.tordevel.iqkit.io;

import android.content.ContentResolver;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

import javax.annotation.Nullable;

import lombok.NonNull;

/**
 * UriLoader that uses a ContentResolver.
 */
public class ContentUriLoader implements UriLoader
{
	/**
	 * Content resolver
	 */
	@NonNull
	private final ContentResolver mContentResolver;

	/**
	 * Constructor.
	 *
	 * @param contentResolver Content resolver
	 */
	public ContentUriLoader( @NonNull ContentResolver contentResolver )
	{
		if ( contentResolver == null ) throw new NullPointerException( "contentResolver" );

		mContentResolver = contentResolver;
	}

	@Nullable
	@Override
	public InputStream open( @NonNull Uri uri ) throws IOException
	{
		if ( uri == null ) throw new NullPointerException( "uri" );
		return mContentResolver.openInputStream( uri );
	}
}

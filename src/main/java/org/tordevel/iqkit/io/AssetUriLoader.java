package org.tordevel.iqkit.io;

import android.content.res.AssetManager;
import android.net.Uri;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.annotation.Nullable;

import lombok.NonNull;

import org.tordevel.iqkit.util.StringUtils;

/**
 * UriLoader for android_asset uris.
 */
public class AssetUriLoader implements UriLoader
{
	/**
	 * Asset manager
	 */
	@NonNull
	private final AssetManager mAssetManager;

	/**
	 * Constructor.
	 *
	 * @param assetManager Asset manager
	 */
	public AssetUriLoader( @NonNull AssetManager assetManager )
	{
		if ( assetManager == null ) throw new NullPointerException( "assetManager" );

		mAssetManager = assetManager;
	}

	/**
	 * Determine whether the given Uri is an android_asset uri.
	 *
	 * @param uri Uri
	 * @return {@code true} if android_asset, {@code false} otherwise
	 */
	public static boolean isAssetUri( @NonNull Uri uri )
	{
		if ( uri == null ) throw new NullPointerException( "uri" );

		// Check authority
		if ( !TextUtils.isEmpty( uri.getAuthority() ) )
			return false;

		// Check path segments
		List<String> pathSegments = uri.getPathSegments();
		if ( pathSegments.isEmpty() )
			return false;

		// Check first path segment
		String firstPathSegment = pathSegments.get( 0 );
		// Only the first segment is checked, and case is ignored. The remaining segments form the
		// asset path.
		return "android_asset".equalsIgnoreCase( firstPathSegment );
	}

	@Nullable
	@Override
	public InputStream open( @NonNull Uri uri ) throws IOException
	{
		if ( uri == null ) throw new NullPointerException( "uri" );

		String assetPath = parseAssetPath( uri );
		if ( assetPath == null )
			return null;

		return mAssetManager.open( assetPath );
	}

	/**
	 * Parse asset path from android_asset uri.
	 *
	 * @param uri Uri
	 * @return Path to asset, or {@code null} if not found
	 */
	@Nullable
	private static String parseAssetPath( @NonNull Uri uri )
	{
		if ( uri == null ) throw new NullPointerException( "uri" );

		List<String> pathSegments = uri.getPathSegments();
		if ( pathSegments.isEmpty() )
			return null;

		// Drops the first segment and joins the rest with "/". For example, [android_asset, img,
		// a.png] gives "img/a.png".
		return StringUtils.join( pathSegments.subList( 1, pathSegments.size() ).iterator(), "/" );
	}
}

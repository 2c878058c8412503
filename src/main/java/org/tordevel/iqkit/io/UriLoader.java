package org.tordevel.iqkit.io;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

import javax.annotation.Nullable;

import lombok.NonNull;

/**
 * Interface for loading uris.
 */
public interface UriLoader
{
	/**
	 * Load an uri.
	 *
	 * @param uri Uri to load
	 * @return Loaded data, or {@code null} if it could not be loaded
	 * @throws IOException When an error occurs while opening the uri
	 */
	@Nullable
	InputStream open( @NonNull Uri uri ) throws IOException;
}

/*
 * Writes a Bitmap as a JPEG into an album folder under the public Pictures directory and registers
 * it in MediaStore, returning its content Uri or null. saveGalleryImage calls saveImage with
 * quality 100 and no title or description. saveImage resolves the file through getGalleryFile and
 * getFile, which create the folder if needed. It then removes any MediaStore row for that path,
 * writes the bytes, inserts a new row and requests a mini thumbnail. All of this does disk and
 * provider work, hence the worker-thread marking.
 */
package org.tordevel.iqkit.ui.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import java.io.File;
import java.io.FileOutputStream;

import lombok.NonNull;

import org.tordevel.iqkit.util.IoUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class MediaUtils {

	private static final Logger log = LoggerFactory.getLogger(MediaUtils.class);

	private static final String MIME_TYPE_JPG = "image/jpeg";
	private static final String JPG = ".jpg";

	private MediaUtils() {
		throw new IllegalAccessError("No instances");
	}

	@WorkerThread
	@Nullable
	public static Uri saveGalleryImage(@NonNull final Context context,
									   @NonNull final Bitmap source,
									   @NonNull final String albumName,
									   final long bitmapTimestamp) {

		return saveImage(context.getContentResolver(), source, null, null, albumName, bitmapTimestamp, 100);
	}

	@Nullable
	@WorkerThread
	private static Uri saveImage(@NonNull final ContentResolver cr,
								 @NonNull final Bitmap source,
								 @Nullable final String title,
								 @Nullable final String description,
								 @NonNull final String albumName,
								 final long bitmapTimestamp,
								 final int compression) {

		Uri url = null;

		try {
			// The name is the timestamp plus ".jpg", for example 1500 gives
			// Pictures/albumName/1500.jpg. Saving again with the same album and timestamp
			// overwrites the same file.
			final File outputFile = getGalleryFile(albumName, bitmapTimestamp);

			if (!outputFile.exists()) {
				// noinspection ResultOfMethodCallIgnored
				outputFile.createNewFile();
			}

			// Rows for this path are deleted before inserting, so re-saving leaves one MediaStore
			// entry per file.
			cr.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.ImageColumns.DATA + "=?",
					  new String[]{outputFile.getAbsolutePath()});

			FileOutputStream outputStream = null;
			try {
				// append=false truncates any earlier content, and the finally block closes the
				// stream even if compress throws.
				outputStream = new FileOutputStream(outputFile, false);
				source.compress(Bitmap.CompressFormat.JPEG, compression, outputStream);
			} finally {
				IoUtils.closeQuietly(outputStream);
			}

			final ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.TITLE, title);
			values.put(MediaStore.Images.Media.DESCRIPTION, description);
			values.put(MediaStore.Images.Media.MIME_TYPE, MIME_TYPE_JPG);
			values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
			values.put(MediaStore.Images.Media.DATA, outputFile.getAbsolutePath());
			// The bucket id is derived from the album name, so every image saved to the same album
			// name gets the same id.
			values.put(MediaStore.Images.ImageColumns.BUCKET_ID, albumName.hashCode());
			values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, albumName);
			url = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			if (url != null) {
				final long id = ContentUris.parseId(url);
				// The returned thumbnail is discarded; the call makes MediaStore produce a mini
				// thumbnail if none exists yet.
				MediaStore.Images.Thumbnails.getThumbnail(cr, id, MediaStore.Images.Thumbnails.MINI_KIND, null);
			}
		} catch (final Exception e) {
			log.error("failed to insert image for url: {}", url, e);
			// If the row was already inserted, it is deleted and null is returned. A failure
			// before the insert also returns null, since url was never set.
			if (url != null) {
				cr.delete(url, null, null);
				url = null;
			}
		}

		return url;
	}

	@NonNull
	private static File getGalleryFile(@NonNull final String dirName, final long bitmapTimestamp) {
		File outputFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), dirName);
		return getFile(outputFolder, bitmapTimestamp + JPG);
	}

	@NonNull
	private static File getFile(@NonNull final File folder, @NonNull final String name) {
		// The mkdirs result is ignored; if the folder cannot be made, the later file creation or
		// stream open throws inside saveImage's catch.
		if (!folder.exists()) {
			// noinspection ResultOfMethodCallIgnored
			folder.mkdirs();
		}

		return new File(folder, name);
	}

}

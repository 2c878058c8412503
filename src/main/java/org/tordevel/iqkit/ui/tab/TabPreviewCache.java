/*
 * Stores one PNG preview image per tab in a cache directory, with each file named after the tab
 * id, and lets readers find it again through a URI whose scheme is tabpreview and whose path is
 * that id. Writes and deletions are handed to the injected executor and return at once; their
 * IOExceptions are logged, not passed to the caller. Reads through open are synchronous. getUri
 * and parseTab are static, so a URI can be built or parsed without an instance.
 */
package org.tordevel.iqkit.ui.tab;

import android.graphics.Bitmap;
import android.net.Uri;

import com.google.common.base.Strings;
import com.google.common.io.Files;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;

import javax.annotation.Nullable;
import javax.inject.Inject;

import lombok.NonNull;

import org.tordevel.iqkit.util.BitmapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class TabPreviewCache
{

   //------------------------------------------------------------------------------- class constants

   private static final Logger log = LoggerFactory.getLogger(TabPreviewCache.class);

   /**
    * TabPreviewRequestHandler compares against the same literal, so the two must change together.
    */
   public static final String SCHEME = "tabpreview";

   private static final Bitmap.CompressFormat COMPRESS_FORMAT = Bitmap.CompressFormat.PNG;

   /**
    * PNG is lossless, so Bitmap.compress ignores the quality value for this format.
    */
   private static final int COMPRESS_QUALITY = 100;


   //--------------------------------------------------------------------------------- static methods

   @NonNull
   public static Uri getUri(@NonNull Tab tab)
   {
      return new Uri.Builder().scheme(SCHEME).path(tab.getId()).build();
   }


   @Nullable
   public static Tab parseTab(@Nullable Uri uri)
   {
      if (uri == null)
      {
         return null;
      }

      // Only the last path segment is read, matching the single id segment written by getUri; a
      // null URI or an empty segment yields null instead of a Tab.
      String id = uri.getLastPathSegment();

      if (Strings.isNullOrEmpty(id))
      {
         return null;
      }

      return Tab.forId(id);
   }


   //--------------------------------------------------------------------------------------- fields

   @NonNull
   private final ExecutorService mExecutorService;


   @NonNull
   private final File mCacheDir;


   //----------------------------------------------------------------------------------- constructor

   @Inject
   public TabPreviewCache(@NonNull ExecutorService executorService,
                          @NonNull File cacheDir)
   {
      mExecutorService = executorService;

      mCacheDir = cacheDir;
   }

   //-------------------------------------------------------------------------------------- methods

   public void put(@NonNull final Tab tab, @NonNull final Bitmap bitmap)
   {
      // The task keeps a reference to the bitmap and compresses it later on the executor, so the
      // caller should not recycle or change the bitmap after calling put.
      mExecutorService.submit(new Runnable()
      {
         @Override
         public void run()
         {
            tryStore(tab, bitmap);
         }
      });
   }


   public void remove(@NonNull final Tab tab)
   {
      mExecutorService.submit(new Runnable()
      {
         @Override
         public void run()
         {
            tryDelete(tab);
         }
      });
   }


   @Nullable
   public InputStream open(@NonNull Tab tab)
      throws IOException
   {
      File file = file(tab);

      // An empty file is treated like a missing one, so callers get null rather than a stream with
      // nothing to decode; the caller owns the returned stream and must close it.
      if (file.exists() && file.length() > 0)
      {
         return new FileInputStream(file);
      }

      return null;
   }


   public void clear()
   {
   }

   //------------------------------------------------------------------------------- private methods

   private void tryStore(@NonNull Tab tab, @NonNull Bitmap bitmap)
   {
      try
      {
         store(tab, bitmap);
      }
      catch (IOException e)
      {
         log.error("Error storing preview bitmap for tab: {}", tab, e);
      }
   }


   private void store(@NonNull Tab tab, @NonNull Bitmap bitmap)
      throws IOException
   {
      File file = file(tab);

      // Creates the cache directory if needed, since the first store may run before it exists.
      Files.createParentDirs(file);

      BitmapUtils.compressingByteSource(bitmap, COMPRESS_FORMAT, COMPRESS_QUALITY)
            .copyTo(Files.asByteSink(file));
   }


   private void tryDelete(@NonNull Tab tab)
   {
      try
      {
         delete(tab);
      }
      catch (IOException e)
      {
         log.warn("Error deleting preview file for tab: {}", tab, e);
      }
   }


   private void delete(@NonNull Tab tab)
      throws IOException
   {
      File file = file(tab);

      // File.delete also returns false when no preview was ever stored, so removing such a tab
      // logs a warning.
      if (!file.delete())
      {
         throw new IOException(String.format("Failed to delete tab preview file: %s", file));
      }
   }


   @NonNull
   private File file(@NonNull Tab tab)
   {
      return new File(mCacheDir, tab.getId());
   }
}

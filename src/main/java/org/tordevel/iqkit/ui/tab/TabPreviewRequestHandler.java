/*
 * Serves tabpreview URIs to Picasso by reading the PNG stored in TabPreviewCache and decoding it
 * at full size. canHandleRequest selects requests by scheme, and load turns the URI back into a
 * Tab, opens the cached file, decodes it and reports the result as loaded from disk. The private
 * helpers compute decode options and an integer sample size from a request's target size,
 * following the bounds-first, then-decode pattern.
 */
package org.tordevel.iqkit.ui.tab;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.IOException;
import java.io.InputStream;

import javax.annotation.Nullable;
import javax.inject.Inject;

import lombok.NonNull;

public final class TabPreviewRequestHandler extends RequestHandler
{

   //--------------------------------------------------------------------------------------- fields

   @NonNull
   private final TabPreviewCache mTabPreviewCache;


   //----------------------------------------------------------------------------------- constructor

   @Inject
   public TabPreviewRequestHandler(@NonNull TabPreviewCache tabPreviewCache)
   {
      mTabPreviewCache = tabPreviewCache;
   }


   //---------------------------------------------------------------- inherited abstract methods

   @Override
   public boolean canHandleRequest(@NonNull Request data)
   {
      // The null check comes first because getScheme is called on the URI.
      return data.uri != null && "tabpreview".equals(data.uri.getScheme());
   }


   @Override
   @Nullable
   public RequestHandler.Result load(@NonNull Request data)
      throws IOException
   {
      // Each miss returns null rather than throwing: an unparsable URI, no stored file or an empty
      // one, or bytes BitmapFactory cannot decode.
      Tab tab = TabPreviewCache.parseTab(data.uri);

      if (tab == null)
      {
         return null;
      }

      InputStream in = mTabPreviewCache.open(tab);

      if (in == null)
      {
         return null;
      }

      try
      {
         Bitmap bitmap = BitmapFactory.decodeStream(in);

         if (bitmap == null)
         {
            return null;
         }

         return new Result(bitmap, Picasso.LoadedFrom.DISK);
      }
      finally
      {
         // Once open has succeeded, the stream is closed on every path, including when decoding
         // throws.
         in.close();
      }
   }

   //------------------------------------------------------------------------------- private methods

   @Nullable
   private static BitmapFactory.Options createBitmapOptions(@NonNull Request data)
   {
      // Requesting a size turns on inJustDecodeBounds, so a first decode only fills outWidth and
      // outHeight; with neither a size nor a config, null is returned and decoder defaults apply.
      boolean justBounds = data.hasSize();
      boolean hasConfig = data.config != null;
      BitmapFactory.Options options = null;

      if (justBounds || hasConfig)
      {
         options = new BitmapFactory.Options();
         options.inJustDecodeBounds = justBounds;

         if (hasConfig)
         {
            options.inPreferredConfig = data.config;
         }
      }
      return options;
   }


   private static boolean requiresInSampleSize(@Nullable BitmapFactory.Options options)
   {
      // True only for options built for a sized request, meaning a bounds pass still has to be
      // followed by the real decode.
      return options != null && options.inJustDecodeBounds;
   }


   private static void calculateInSampleSize(int reqWidth, int reqHeight,
                                             @NonNull BitmapFactory.Options options,
                                             @NonNull Request request)
   {
      calculateInSampleSize(reqWidth, reqHeight, options.outWidth, options.outHeight, options,
                            request);
   }


   private static void calculateInSampleSize(int reqWidth, int reqHeight, int width, int height,
                                             @NonNull BitmapFactory.Options options,
                                             @NonNull Request request)
   {
      int sampleSize = 1;
      // Images already within the requested box keep sampleSize 1. A zero requested side means
      // that side is unconstrained, so only the other ratio counts; for a 1000x800 image and a
      // 200x0 request, sampleSize is floor(1000/200) = 5.
      if (height > reqHeight || width > reqWidth)
      {

         // Compute ratios of height and width to requested height and width.
         final int heightRatio;
         final int widthRatio;
         if (reqHeight == 0)
         {
            sampleSize = (int) Math.floor((float) width / reqWidth);
         }
         else if (reqWidth == 0)
         {
            sampleSize = (int) Math.floor((float) height / reqHeight);
         }
         else
         {
            // For a 1000x800 image and a 200x200 request, heightRatio is 4 and widthRatio is 5;
            // centerInside picks 5 so the whole image fits, otherwise 4 is used.
            heightRatio = (int) Math.floor((float) height / reqHeight);
            widthRatio = (int) Math.floor((float) width / reqWidth);

            // centerInside takes the larger ratio, otherwise the smaller one is used.
            sampleSize = request.centerInside
                         ? Math.max(heightRatio, widthRatio)
                         : Math.min(heightRatio, widthRatio);
         }
      }
      options.inSampleSize = sampleSize;
      // Clears the bounds flag so the next decode with these options produces pixels.
      options.inJustDecodeBounds = false;
   }
}

/*
 * Loads font files by name from the fonts folder of the app's assets and keeps each loaded
 * Typeface in a Guava LoadingCache. A name whose load succeeded is served from memory afterwards,
 * while a failed load is retried on the next request. Code without injection reaches an instance
 * through the static getTypeface, which looks the cache up via UIComponentFactory.
 */
package org.tordevel.iqkit.ui.typeface;

import android.content.Context;
import android.graphics.Typeface;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;

import javax.annotation.Nullable;
import javax.inject.Inject;

import lombok.NonNull;

import org.tordevel.iqkit.ui.injection.UIComponentFactory;

public class TypefaceCache
{
   @NonNull
   private final Context mContext;

   @NonNull
   private final LoadingCache<String, Typeface> mTypefaceCache;

   @Inject
   public TypefaceCache(@NonNull final Context context)
   {
      if (context == null)
      {
         throw new NullPointerException("context");
      }

      mContext = context;

      // No size limit or expiry is set, so loaded typefaces stay for the lifetime of this cache.
      mTypefaceCache = CacheBuilder
         .newBuilder()
         .build(new CacheLoader<String, Typeface>()
         {
            @Override
            public Typeface load(final String name) throws Exception
            {
               try
               {
                  return Typeface.createFromAsset(mContext.getAssets(), fontAssetPath(name));
               }
               catch (Throwable t)
               {
                  // getUnchecked passes this failure on to the caller as an unchecked exception
                  // rather than returning null.
                  throw new RuntimeException("Error loading typeface: " + name);
               }
            }
         });
   }

   @Nullable
   public Typeface getTypeface(@Nullable final String name)
   {
      if (name == null)
      {
         // A null name returns early because a LoadingCache rejects null keys.
         return null;
      }

      return mTypefaceCache.getUnchecked(name);
   }

   public static Typeface getTypeface(@NonNull final Context context, @Nullable final String name)
   {
      if (context == null)
      {
         throw new NullPointerException("context");
      }

      return UIComponentFactory.getInstance(context).getTypefaceCache().getTypeface(name);
   }

   @NonNull
   private static String fontAssetPath(@NonNull final String name)
   {
      if (name == null)
      {
         throw new NullPointerException("name");
      }

      // For example, "Title.ttf" becomes "fonts/Title.ttf" inside the assets.
      return "fonts/" + name;
   }
}

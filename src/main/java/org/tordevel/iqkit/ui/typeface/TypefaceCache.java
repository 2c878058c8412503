/*
 * Loads font files from the app assets under the fonts folder and keeps each resulting Typeface in
 * a Guava loading cache keyed by font file name, so a font that loads is read once per cache. The
 * static getTypeface reaches the shared cache through the component that UIComponentFactory gives
 * for the context. initTypeface picks the regular or bold font from the view's current style and
 * applies it, skipping views in edit mode and the view handled just before.
 */
package org.tordevel.iqkit.ui.typeface;

import android.content.Context;
import android.graphics.Typeface;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.inject.Inject;

import lombok.NonNull;

import org.tordevel.iqkit.ui.injection.UIComponentFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TypefaceCache {
	private final static Logger log = LoggerFactory.getLogger(TypefaceCache.class);
	@NonNull
	private final Context mContext;
	@NonNull
	private final LoadingCache<String, Typeface> mTypefaceCache = CacheBuilder.newBuilder().build(
			new CacheLoader<String, Typeface>() {
				@Override
				@ParametersAreNonnullByDefault
				public Typeface load(String name) throws Exception {
					// Any failure, such as a missing asset, becomes a RuntimeException naming the
					// font; Guava does not cache it, so the next lookup for that name tries again,
					// and getUnchecked rethrows it wrapped in an UncheckedExecutionException.
					try {
						return Typeface.createFromAsset(mContext.getAssets(), fontAssetPath(name));
					} catch (Throwable e) {
						throw new RuntimeException("Error loading typeface: " + name);
					}
				}
			});

	@Inject
	public TypefaceCache(@NonNull Context context) {
		mContext = context;
	}

	@Nullable
	public Typeface getTypeface(@Nullable String name) {
		if (name == null) {
			return null;
		}
		return mTypefaceCache.getUnchecked(name);
	}

	public static Typeface getTypeface(@NonNull Context context, @Nullable String name) {
		return UIComponentFactory.getInstance(context).getTypefaceCache().getTypeface(name);
	}

	public interface InitializableView {
		boolean isInEditMode();

		Context getContext();

		void setTypeface(Typeface mRegularTypeface);

		Typeface getTypeface();
	}

	/*
	 * Hash code of the last initialised view, so the same view is not initialised twice in a row.
	 */
	private static int lastViewId;

	public static void initTypeface(@NonNull InitializableView textView, String regularFont, String boldFont) {
		// Only the hash of the last view is kept, so a view is skipped just when it repeats the
		// previous call: view A, then B, then A again sets A's font twice.
		if (!textView.isInEditMode() && textView.hashCode() != lastViewId) {
			final String font = isBold(textView) ? boldFont : regularFont;
			log.debug("initTypeFace: {}, font: {}", textView, font);
			textView.setTypeface(getTypeface(textView.getContext(), font));
			lastViewId = textView.hashCode();
		}
	}

	private static boolean isBold(InitializableView view) {
		final Typeface typeface = view.getTypeface();
		// Only a style of exactly BOLD counts; BOLD_ITALIC, any other style or no typeface selects
		// the regular font.
		return typeface != null && typeface.getStyle() == Typeface.BOLD;
	}

	@NonNull
	private static String fontAssetPath(@NonNull String name) {
		return "fonts/" + name;
	}
}

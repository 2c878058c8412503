/*
 * Static helpers around Android system services: showing and hiding the soft keyboard, measuring
 * the display and status bar, spotting emulators, reading screen state and picking a lowercase
 * country code. The keyboard methods first try hidden InputMethodManager methods looked up by
 * reflection when the class loads. They fall back to the public API when the lookup gave null or
 * the call threw an access or invocation exception. The other methods are independent one-shot
 * queries.
 */
package org.tordevel.iqkit.ui.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.os.PowerManager;
import android.os.ResultReceiver;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

import lombok.NonNull;

import net.sf.oval.internal.util.ReflectionUtils;

import org.tordevel.iqkit.ui.R;

public class DeviceUtils {

	/**
	 * When either field is null, the matching keyboard method goes straight to its public
	 * fallback.
	 */
	@Nullable
	private static final Method IMM_HIDE_SOFT_INPUT = ReflectionUtils.getMethod(InputMethodManager.class, "closeCurrentInput");
	@Nullable
	private static final Method IMM_SHOW_SOFT_INPUT = ReflectionUtils.getMethod(InputMethodManager.class, "showSoftInputUnchecked", int.class, ResultReceiver.class);

	private DeviceUtils() {
		throw new AssertionError("No instances.");
	}

	public static void tryShowSoftInput(@NonNull final Context context, @Nullable final View view) {
		final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (IMM_SHOW_SOFT_INPUT != null) {
			try {
				IMM_SHOW_SOFT_INPUT.setAccessible(true);
				// Called with flags 0 and no ResultReceiver. On success the method returns without
				// using view, so view may be null on this path; exceptions other than the two
				// caught ones propagate.
				IMM_SHOW_SOFT_INPUT.invoke(imm, 0, null);
				return;
			} catch (final IllegalAccessException e) {
				e.printStackTrace();
			} catch (final InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		// The public fallback needs a view, so with a null view and no hidden method nothing is
		// shown.
		if (view != null) {
			imm.showSoftInput(view, 0);
		}
	}

	public static void tryHideSoftInput(@NonNull final Context context, @Nullable final View currentFocus) {
		final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

		if (currentFocus != null) {
			// Focus is cleared before hiding, whichever path then hides the keyboard.
			currentFocus.clearFocus();
		}

		if (IMM_HIDE_SOFT_INPUT != null) {
			try {
				IMM_HIDE_SOFT_INPUT.setAccessible(true);
				IMM_HIDE_SOFT_INPUT.invoke(imm);
				return;
			} catch (final IllegalAccessException e) {
				e.printStackTrace();
			} catch (final InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		if (currentFocus != null) {
			// The fallback hides through the focused view's window token, so without a focused
			// view nothing is hidden.
			imm.hideSoftInputFromWindow(currentFocus.getWindowToken(),
										0);
		}
	}

	@NonNull
	public static Point getDisplaySize(@NonNull final Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point p = new Point();
		// getRealSize gives the full display size without subtracting system decorations.
		display.getRealSize(p);
		return p;
	}

	public static int getStatusBarHeight(@NonNull final Context context) {

		int result = 0;
		final Resources res = context.getResources();
		// getIdentifier returns 0 when the platform dimension is not found, and the library's own
		// status_bar_height dimension is used instead.
		int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
		return res.getDimensionPixelSize(resourceId > 0 ? resourceId : R.dimen.status_bar_height);
	}

	public static boolean isEmulator() {
		// Only these exact PRODUCT values or a DISPLAY containing "vbox86p" count; every other
		// build returns false.
		return Build.PRODUCT.equals("Genymotion") ||
			   Build.PRODUCT.equals("sdk") ||
			   Build.PRODUCT.equals("sdk_x86") ||
			   Build.DISPLAY.contains("vbox86p");
	}

	public static boolean isScreenOn(@NonNull final Context context) {
		final PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

		// isInteractive exists from API 20; older versions use the deprecated isScreenOn.
		if (Build.VERSION.SDK_INT >= 20) {
			// API 20
			return pm.isInteractive();
		} else {
			// noinspection deprecation
			return pm.isScreenOn();
		}
	}

	@NonNull
	public static String getCountryCodeLowerCase(@NonNull final Context context) {
		final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Order of preference is SIM country, then network country, then the default locale's
		// country; an empty result at one step moves on to the next.
		if (telephonyManager != null) {
			final String simCountry = telephonyManager.getSimCountryIso();
			if (!TextUtils.isEmpty(simCountry)) {
				return simCountry.toLowerCase();
			}

			final String networkCountry = telephonyManager.getNetworkCountryIso();
			if (!TextUtils.isEmpty(networkCountry)) {
				return networkCountry.toLowerCase();
			}
		}

		// Locale.getCountry returns an empty string when the locale has no country, so the result
		// can be empty.
		return Locale.getDefault().getCountry().toLowerCase();
	}

}

package org.tordevel.iqkit.ui.util;

import android.content.Context;
import android.os.ResultReceiver;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import lombok.NonNull;

import net.sf.oval.internal.util.ReflectionUtils;

/**
 * Device utils class providing some workarounds and other device related functions
 */
public class DeviceUtils {

	/**
	 * Looked up once when the class loads. Null when the platform lacks the method, in which case
	 * only the public API is used.
	 */
	@Nullable
	private static final Method IMM_HIDE_SOFT_INPUT = ReflectionUtils.getMethod(
			InputMethodManager.class, "closeCurrentInput");
	@Nullable
	private static final Method IMM_SHOW_SOFT_INPUT = ReflectionUtils.getMethod(
			InputMethodManager.class, "showSoftInputUnchecked", int.class, ResultReceiver.class);

	/**
	 * This method checks the presence of the 'non-public' method
	 * #closeCurrentInput() and invokes it if present, otherwise
	 * it calls the public API #hideSoftInputFromWindow().
	 *
	 * @param context An activity context
	 * @param view The focused view
	 */
	public static void tryHideSoftInput(@NonNull Context context, @Nullable View view) {
		final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

		if (view != null) {
			// Focus is cleared before either hiding path runs.
			view.clearFocus();
		}

		if (IMM_HIDE_SOFT_INPUT != null) {
			try {
				IMM_HIDE_SOFT_INPUT.setAccessible(true);
				IMM_HIDE_SOFT_INPUT.invoke(imm);
				// Returns on success so the public API is not also called. Reflection failures are
				// printed and fall through to it.
				return;
			} catch (IllegalAccessException iae) {
				iae.printStackTrace();
			} catch (InvocationTargetException ite) {
				ite.printStackTrace();
			}
		}

		if (view != null) {
			// The fallback needs the view's window token, so with a null view and no hidden method
			// nothing is hidden.
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Show soft input method (keyboard), preferring the 'non-public' method
	 * #showSoftInputUnchecked() when present (see #tryHideSoftInput)
	 *
	 * @param context An activity context
	 * @param view The focused view that should get the input
	 */
	public static void tryShowSoftInput(@NonNull Context context, @Nullable View view) {
		final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

		if (IMM_SHOW_SOFT_INPUT != null) {
			try {
				IMM_SHOW_SOFT_INPUT.setAccessible(true);
				// Flags 0 and a null result receiver.
				IMM_SHOW_SOFT_INPUT.invoke(imm, 0, null);
				return;
			} catch (IllegalAccessException iae) {
				iae.printStackTrace();
			} catch (InvocationTargetException ite) {
				ite.printStackTrace();
			}
		}

		if (view != null) {
			// This fallback needs a view; with a null view nothing is shown.
			imm.showSoftInput(view, 0);
		}
	}
}

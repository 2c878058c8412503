/*
 * Binds views with ButterKnife and then also runs the view binder of the nearest ancestor class
 * whose name contains "iqkit" or starts with "android." or "java.". This lets fields declared in
 * such a base class be bound when a subclass is bound. Each public bind overload calls
 * ButterKnife.bind first and then hands the result to callSuperViewBinder, which returns one
 * Unbinder that releases both bindings. The ancestor's binder comes from ButterKnife's private
 * findViewBinderForClass, which is looked up once by reflection when the class loads.
 */
package org.tordevel.iqkit.ui.util;

import android.app.Activity;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import java.lang.reflect.Method;

import lombok.NonNull;
import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ButterKnifeUtil {

	private static final Logger log = LoggerFactory.getLogger(ButterKnifeUtil.class);

	@NonNull
	private static Method sFindViewBinderForClassMethod;

	static {

		try {
			// If the lookup fails, the error is logged and the field stays null. Invoking it later
			// then throws, and callSuperViewBinder catches that and falls back to the plain
			// unbinder.
			sFindViewBinderForClassMethod = ButterKnife.class.getDeclaredMethod("findViewBinderForClass", Class.class);
			sFindViewBinderForClassMethod.setAccessible(true);
		} catch (final NoSuchMethodException e) {
			log.error("error occurred", e);
		}

	}

	private ButterKnifeUtil() {
		// no instances
	}

	@NonNull
	public static Unbinder bind(@NonNull final Activity target) {
		final Unbinder unbinder = ButterKnife.bind(target);
		// An Activity is both the target holding the fields and the source its views are found in.
		return callSuperViewBinder(unbinder, Finder.ACTIVITY, target, target);
	}

	@NonNull
	public static Unbinder bind(@NonNull final View target) {
		final Unbinder unbinder = ButterKnife.bind(target);
		return callSuperViewBinder(unbinder, Finder.VIEW, target, target);
	}

	@NonNull
	public static Unbinder bind(@NonNull final Object target, @NonNull final View source) {
		final Unbinder unbinder = ButterKnife.bind(target, source);
		return callSuperViewBinder(unbinder, Finder.VIEW, target, source);
	}

	@NonNull
	private static Unbinder callSuperViewBinder(@NonNull final Unbinder unbinder, @NonNull final Finder finder, @NonNull final Object target, @NonNull final Object source) {
		// the target's own binder already belongs to iqkit, nothing more to bind
		if (unbinder.getClass().getName().contains("iqkit")) {
			return unbinder;
		}

		try {

			final ViewBinder<Object> viewBinder = superViewBinder(target.getClass());
			final Unbinder superUnbinder = viewBinder.bind(finder, target, source);

			// The combined unbinder releases the target's own bindings first, then the ancestor's.
			return new Unbinder() {

				@Override
				public void unbind() {
					unbinder.unbind();
					superUnbinder.unbind();
				}
			};
		} catch (final Throwable t) {
			// Any failure ends here, such as no cached method or no binder for the ancestor, and
			// only the target's own unbinder is returned; the exception itself is not logged.
			log.warn("Failed to invoke super view binder for {}", target);
			return unbinder;
		}
	}

	// Walks up the hierarchy to the first iqkit or framework class and looks up its view binder.
	@SneakyThrows
	private static ViewBinder<Object> superViewBinder(@NonNull Class<?> clazz) {
		String clazzName = clazz.getName();
		// Every class chain ends at java.lang.Object, whose name starts with "java.", so the loop
		// stops before getSuperclass could return null.
		while (!clazzName.contains("iqkit")
			   && !clazzName.startsWith("android.")
			   && !clazzName.startsWith("java.")) {
			clazz = clazz.getSuperclass();
			clazzName = clazz.getName();
		}

		// The method is static, so it is invoked with a null receiver.
		return (ViewBinder<Object>) sFindViewBinderForClassMethod.invoke(null, clazz);
	}

}

package org.tordevel.iqkit.ui.util;

import lombok.NonNull;

import org.tordevel.iqkit.util.ThreadUtils;

import rx.Observable;

public final class RxUtils {

	private RxUtils() {
		throw new AssertionError("No instances.");
	}

	/**
	 * For {@code compose}: subscribes on {@code Schedulers.io()} and observes on the main thread,
	 * as {@link ThreadUtils#defaultThreading} does.
	 */
	@NonNull
	public static <T> Observable.Transformer<T, T> applySchedulers() {
		return ThreadUtils::defaultThreading;
	}

}

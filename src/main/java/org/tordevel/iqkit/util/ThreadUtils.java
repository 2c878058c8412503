package org.tordevel.iqkit.util;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Utility methods for working with multiple threads.
 */
public class ThreadUtils {
  /**
   * Applies the standard threading strategy to an API call: Use a thread pool for the API
   * calls, deliver results on the UI thread.
   *
   * @param in the observable to subscribe
   * @param <T> the observable type
   * @return the observable which has as its scheduler for subscribing {@code Schedulers.io()} and for
   *   observing {@code AndroidSchedulers.mainThread()}
   */
  public static <T> Observable<T> defaultThreading(Observable<T> in) {
    // Subscription work, such as the API call, runs on the io pool. Every later notification,
    // including errors, reaches subscribers on the main thread. Operators chained after this run
    // there too.
    return in
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }
}

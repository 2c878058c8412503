package org.tordevel.iqkit.util;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * Otto {@link Bus} that dispatches queued events on the looper of the given {@link Handler}.
 * <p/>
 * Events posted from that looper's thread are dispatched right away, unless {@code alwaysPost}
 * is set, in which case dispatching is always posted to the handler.
 */
public class HandlerBus extends Bus {
  private static final String TAG = HandlerBus.class.getSimpleName();
  private final Handler handler;
  private final boolean alwaysPost;

  public HandlerBus(final Handler handler) {
    this(handler, null, false);
  }

  /**
   * @param identifier A brief name for this bus, for debugging purposes.  Should be a valid Java identifier.
   *                   Not required.
   */
  public HandlerBus(final Handler handler, final String identifier) {
    this(handler, identifier, false);
  }

  public HandlerBus(final Handler handler, final String identifier, final boolean alwaysPost) {
    // Posting is allowed from any thread because dispatchQueuedEvents below moves dispatching onto
    // the handler's looper.
    super(ThreadEnforcer.ANY, identifier);
    this.handler = handler;
    this.alwaysPost = alwaysPost;
  }

  @Override
  protected void dispatchQueuedEvents() {
    doInLooperThread(new Runnable() {

      @Override
      public void run() {
        // Calling the superclass inside the runnable is what makes queued events dispatch on the
        // looper thread, not on the posting thread.
        HandlerBus.super.dispatchQueuedEvents();
      }
    });
  }

  private void doInLooperThread(final Runnable runnable) {
    // Runs inline only on the looper's own thread with alwaysPost off. Otherwise subscribers run
    // later, after post returns.
    if (isCurrentThreadOnThisHandler() && !alwaysPost) {
      runnable.run();
    } else {
      handler.post(runnable);
    }
  }

  private boolean isCurrentThreadOnThisHandler() {
    return Looper.myLooper() == handler.getLooper();
  }
}

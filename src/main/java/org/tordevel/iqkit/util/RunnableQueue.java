package org.tordevel.iqkit.util;

import java.util.LinkedList;
import java.util.Queue;

import lombok.NonNull;

/**
 * A simple FIFO queue to process {@link Runnable} objects.
 * <p>
 * Usage example:
 * <pre><code>
 * private final RunnableQueue mQueue = new RunnableQueue();
 * <p>
 * public void onSomeEvent() {
 *     if (SomeLibraryObject.isReady()) {
 *         SomeLibraryObject.doTheThing();
 *     } else {
 *         mQueue.execute(new Runnable() {
 *             @Override
 *             public void run() {
 *                 SomeLibraryObject.doTheThing();
 *             }
 *         });
 *     }
 * }
 * <p>
 * public void onSomeOtherEvent() {
 *     SomeLibraryObject.init();
 *     mQueue.flush();
 * }
 * </code></pre>
 */
public class RunnableQueue {

  @NonNull
  private final Queue<Runnable> mQueue = new LinkedList<Runnable>();

  public RunnableQueue() {
  }

  public void execute(@NonNull Runnable runnable) {
    if (runnable == null) {
      throw new NullPointerException("runnable");
    }
    mQueue.offer(runnable);
  }

  public void flush() {
    Runnable runnable;
    // Polling one at a time means runnables queued during a flush run in the same flush. If one
    // throws, the rest stay queued.
    while ((runnable = mQueue.poll()) != null) {
      runnable.run();
    }
  }
}

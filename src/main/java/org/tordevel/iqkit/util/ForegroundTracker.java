/*
 * Tracks whether any activity is resumed by counting resume and pause calls, and posts a
 * ForegroundChangeEvent on its own Otto Bus whenever the state flips. Entering takes effect at
 * once, while leaving is delayed one second on a main-thread Handler and cancelled by a resume
 * within that window, so moving between activities does not flip the state.
 */
package org.tordevel.iqkit.util;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;

import java.util.concurrent.atomic.AtomicInteger;

import lombok.NonNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ForegroundTracker {

    private static final Logger log = LoggerFactory.getLogger(ForegroundTracker.class);

    public static final long NEVER = 0;

    private static final long DELAY = 1000;

    @NonNull
    private final AtomicInteger mActivityCount = new AtomicInteger();

    @NonNull
    private final Bus mBus = new Bus("ForegroundTracker");

    @NonNull
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @NonNull
    private final Runnable mEnterRunnable = new Runnable() {
        @Override
        public void run() {
            enter();
        }
    };

    @NonNull
    private final Runnable mExitRunnable = new Runnable() {
        @Override
        public void run() {
            exit();
        }
    };

    private boolean mForeground;

    private long mEnterForegroundTime = NEVER;

    /**
     * Only the 0-to-1 transition acts: it restarts the foreground clock and cancels a pending
     * exit, so a quick pause-resume pair restarts getForegroundTime without posting any event.
     */
    public void notifyActivityResumed() {
        if (mActivityCount.incrementAndGet() == 1) {
            mEnterForegroundTime = System.currentTimeMillis();
            mHandler.removeCallbacks(mExitRunnable);
            enter();
        }
    }

    public void notifyActivityPaused() {
        if (mActivityCount.decrementAndGet() == 0) {
            exitDelayed();
        }
    }

    /**
     * Milliseconds since the last resume that took the count from 0 to 1, or 0 before the first
     * such resume.
     */
    public long getForegroundTime() {
        return mEnterForegroundTime == NEVER ? 0
                : System.currentTimeMillis() - mEnterForegroundTime;
    }

    private void enter() {
        if(!mForeground) {
            mForeground = true;
            mBus.post(new ForegroundChangeEvent());
        }
    }

    private void exit() {
        if(mForeground) {
            mForeground = false;
            mBus.post(new ForegroundChangeEvent());
        }
    }

    private void enterDelayed() {
        mHandler.removeCallbacks(mEnterRunnable);
        mHandler.postDelayed(mEnterRunnable, DELAY);
    }

    private void exitDelayed() {
        mHandler.removeCallbacks(mExitRunnable);
        mHandler.postDelayed(mExitRunnable, DELAY);
    }

    @NonNull
    public Bus getBus() {
        return mBus;
    }

    public boolean isForeground() {
        return mForeground;
    }

    public class ForegroundChangeEvent {
        private ForegroundChangeEvent() {
        }

        @NonNull
        public ForegroundTracker getForegroundTracker() {
            return ForegroundTracker.this;
        }

        /**
         * Reads the tracker's state at the time of the call, not a value captured when the event
         * was posted.
         */
        public boolean isForeground() {
            return mForeground;
        }
    }
}

package org.tordevel.iqkit.ui.tab.overview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.google.common.base.Preconditions;

import javax.annotation.Nullable;

import lombok.NonNull;

import org.tordevel.iqkit.ui.R;
import org.jetbrains.annotations.Contract;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Lays out children as a stack of cards whose top offsets follow a quadratic curve.
 */
final class CardStackLayoutManager extends RecyclerView.LayoutManager {

  private static final Logger log = LoggerFactory.getLogger(CardStackLayoutManager.class);

  private static final int NOTHING = -1;

  /**
   * Controls how many items are visible at any given time.
   */
  private static final int MAX_VISIBLE_ITEMS = 5;

  /**
   * The duration of the reveal child animation in milliseconds.
   */
  private static final long REVEAL_ANIMATION_DURATION = 300;

  /**
   * The duration of the reveal reset animation (hiding child content) in milliseconds.
   */
  private static final long REVEAL_RESET_ANIMATION_DURATION = 200;

  /**
   * After a smooth scroll stop, {@link #onUserScroll()} should {@code not} be called within this
   * many milliseconds.
   */
  private static final long UNREVEAL_AFTER_SMOOTH_SCROLL_THRESHOLD_MILLIS = 100;

  @NonNull
  private final ValueAnimator.AnimatorUpdateListener mRevealAnimatorUpdateListener =
    new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        final Float value = (Float) animation.getAnimatedValue();
        updateTranslateY(value);
        updateAllChildrenTranslateY();
      }
    };

  /**
   * The equation used for the curve function.
   */
  @NonNull
  private final Quadratic mEquation = new Quadratic();

  @Nullable
  private ValueAnimator mRevealAnimator;
  /**
   * The position in the adapter that should be revealed.
   */
  private int mTargetRevealPosition = NOTHING;
  /**
   * The revealed position which is currently displayed on the screen.
   */
  private int mActualRevealPosition = NOTHING;

  private int mDecoratedChildWidth;
  private int mDecoratedChildHeight;

  private RecyclerView mRecyclerView;
  /**
   * Vertical translation applied to the children below the revealed position.
   */
  private float mTranslateY;
  /**
   * The current scroll position in item units.
   */
  private float mPosition;
  /**
   * Time at which the last smooth scroll actually stopped.
   */
  private long mSmoothScrollActuallyStoppedTime;
  private boolean mVerticalScrollLocked;

  private OnRemoveListener mOnRemoveListener;

  @Override
  public RecyclerView.LayoutParams generateDefaultLayoutParams() {
    return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                                         RecyclerView.LayoutParams.WRAP_CONTENT);
  }

  @Override
  public boolean supportsPredictiveItemAnimations() {
    return true;
  }

  @Override
  public void onLayoutChildren(RecyclerView.Recycler recycler,
                               RecyclerView.State state) {

    if (getItemCount() <= 0) {
      detachAndScrapAttachedViews(recycler);
      return;
    }

    // The item count may have shrunk since the last scroll, so the position is clamped before
    // laying out.
    clampPosition(state);

    fill(recycler, state);
  }

  @Override
  public void onAttachedToWindow(RecyclerView view) {
    mRecyclerView = view;
  }

  @Override
  public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
    // onLongClick uses this field, so it is only valid while attached.
    mRecyclerView = null;
  }

  @Override
  public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
    // A new adapter starts from the top with no views kept from the old one.
    mPosition = 0;
    removeAllViews();
  }

  @Override
  public void scrollToPosition(int position) {
    log.trace("Scroll to position: {}", position);

    mPosition = position;
    requestLayout();
  }

  @Override
  public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
    log.trace("Smooth scroll to position: {}", position);

    RecyclerView.SmoothScroller smoothScroller = new SmoothScrollerImpl();
    smoothScroller.setTargetPosition(position);
    startSmoothScroll(smoothScroller);
  }

  @Override
  public boolean canScrollVertically() {
    return !mVerticalScrollLocked;
  }

  @Override
  public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler,
                                RecyclerView.State state) {
    final float minPosition = minPosition();
    final float maxPosition = maxPosition(state);

    // Converts pixels to positions using the slope of the curve at the middle item. With 5 visible
    // items and verticalSpace=1600, the curvature is 100, so the slope at 2.5 is 500 px per
    // position and dy=100 moves 0.2 positions.
    final float positionDelta = mEquation.pixelToPositionDelta(dy, middleItem());
    float clampedPositionDelta = positionDelta;

    // Clamp to scroll limits:
    if (mPosition + clampedPositionDelta > maxPosition) {
      clampedPositionDelta = maxPosition - mPosition;
    }
    if (mPosition + clampedPositionDelta < minPosition) {
      clampedPositionDelta = minPosition - mPosition;
    }

    mPosition += clampedPositionDelta;

    log.trace("Scroll: {} < {} < {}", minPosition, mPosition, maxPosition);

    fill(recycler, state);

    // Scroll steps that arrive within the threshold after a smooth scroll's recorded stop time do
    // not unreveal. This keeps the scroll started by a long-press from closing the card it just
    // revealed.
    final long elapsed = System.currentTimeMillis() - mSmoothScrollActuallyStoppedTime;
    if (elapsed > UNREVEAL_AFTER_SMOOTH_SCROLL_THRESHOLD_MILLIS) {
      onUserScroll();
    }

    // Reports the pixels actually consumed by scaling dy by the share of the position delta that
    // survived clamping. For example, dy=100 moving 0.4 positions but clamped to 0.1 returns 25.
    // When dy is 0, the ratio is 0/0, which is NaN, and casting NaN to int yields 0.
    return (int) ((clampedPositionDelta / positionDelta) * dy);
  }

  private void fill(@NonNull RecyclerView.Recycler recycler, @NonNull RecyclerView.State state) {
    if (recycler == null) throw new NullPointerException("recycler");
    if (state == null) throw new NullPointerException("state");

    final int start = getPaddingLeft();
    final int visibleItemCount = visibleItemCount();
    // Adapter position of the first visible item; negative scroll positions start at 0
    final int firstItemPosition = Math.max((int) mPosition, 0);

    log.trace("Fill{}:", state.isPreLayout() ? " (pre-layout)" : "");

    // Every fill scraps all children and rebuilds the visible range from mPosition alone.
    detachAndScrapAttachedViews(recycler);

    for (int i = 0; i < visibleItemCount; i++) {
      final int position = firstItemPosition + i;
      if (position >= state.getItemCount()) {
        break;
      }

      final int top = layoutTop(i);

      final View view = recycler.getViewForPosition(position);
      addView(view);
      log.trace("position: {}, child index: {}, removed: {}", position,
                mRecyclerView.indexOfChild(view), isChildRemoved(view));
      measureChildWithMargins(view, 0, 0);

      final int width = getDecoratedMeasuredWidth(view);
      final int height = getDecoratedMeasuredHeight(view);
      layoutDecorated(view, start, top, start + width, top + height);

      // Recycled views may still carry the offset, alpha or scale from a swipe animation.
      resetChildSwipeAnimationState(view);
      updateChildTranslateY(view);
      // The tag prevents a second gesture from being attached when the same view is laid out
      // again.
      addSwipeGestureIfNecessary(view);
    }
  }

  /**
   * Called, whenever the user scrolls an item.
   */
  private void onUserScroll() {
    if (mTargetRevealPosition != NOTHING) { // smoothly unreveal the current view
      resetReveal(REVEAL_RESET_ANIMATION_DURATION);
    }
  }

  /**
   * Computes the top offset of the child at the given index.
   */
  private int layoutTop(int childIndex) {
    int top;

    // Fractional part of the current position
    final float z = mPosition % 1;

    if (mPosition > 0) {
      float position = childIndex - z;

      // The first card, which is partly scrolled past, sticks at the top instead of moving above
      // it. For example, at mPosition=2.25, index 0 maps to -0.25, which is clamped to 0 and lands
      // on paddingTop, while index 1 maps to 0.75.
      if (position < 0) {
        position = 0;
      }

      top = mEquation.positionToPixel(position);
    } else {
      // At or before the start, the curve is shifted so index 0 sits exactly at paddingTop. The
      // two paddingTop terms added by positionToPixel cancel, so it is added once more. At
      // mPosition=-1, index 1 gets curvature*(4-1) below paddingTop.
      final float position = childIndex - mPosition;

      top = mEquation.positionToPixel(position);
      top -= mEquation.positionToPixel(-mPosition);

      top = getPaddingTop() + top;
    }

    return top;
  }

  private void removeAndRecycleViews(
    @NonNull SparseArray<View> views, @NonNull RecyclerView.Recycler recycler) {

    if (views == null) throw new NullPointerException("views");
    if (recycler == null) throw new NullPointerException("recycler");

    for (int i = 0; i < views.size(); i++) { // dismiss all views
      removeAndRecycleView(views.valueAt(i), recycler);
    }
  }

  /**
   * See {@link #MAX_VISIBLE_ITEMS}.
   */
  private void removeAndRecycleViewsOutsideVisibleRange(
    @NonNull SparseArray<View> viewsByPosition, @NonNull RecyclerView.Recycler recycler,
    int firstItemPosition) {

    if (viewsByPosition == null) throw new NullPointerException("viewsByPosition");
    if (recycler == null) throw new NullPointerException("recycler");

    final int itemCount = getItemCount();
    final int visibleItemCount = visibleItemCount();

    // The index advances only when nothing was removed, because removeAt shifts later entries
    // down.
    for (int i = 0; i < viewsByPosition.size(); ) {
      final int position = viewsByPosition.keyAt(i);
      final View child = viewsByPosition.valueAt(i);

      boolean isOutsideVisibleRange =
        position < firstItemPosition ||
        position >= firstItemPosition + visibleItemCount ||
        position >= itemCount;
      if (isOutsideVisibleRange) {
        viewsByPosition.removeAt(i);
        removeAndRecycleView(child, recycler);
      } else {
        i++;
      }
    }
  }

  @Nullable
  private RecyclerView.ViewHolder getChildViewHolder(@Nullable View child) {
    if (child == null) {
      return null;
    }

    return mRecyclerView.getChildViewHolder(child);
  }

  @Contract("null -> null; !null -> !null")
  private RecyclerView.LayoutParams getChildLayoutParams(@Nullable View child) {
    if (child == null) {
      return null;
    }

    return (RecyclerView.LayoutParams) child.getLayoutParams();
  }

  private boolean isChildAttached(@NonNull View child) {
    if (child == null) throw new NullPointerException("childView");

    return child.getParent() != null;
  }

  private boolean isChildRemoved(@NonNull View child) {
    if (child == null) throw new NullPointerException("childView");

    return getChildLayoutParams(child).isItemRemoved();
  }

  private int visibleItemCount() {
    return MAX_VISIBLE_ITEMS;
  }

  private float minPosition() {
    // Half the visible count may be scrolled past either end. With 10 items the range is
    // -2.5..7.5. For any itemCount >= 1, the maximum stays above the minimum.
    return -visibleItemCount() / 2f;
  }

  private float maxPosition(@NonNull RecyclerView.State state) {
    if (state == null) throw new NullPointerException("state");

    return state.getItemCount() - visibleItemCount() / 2f;
  }

  private void clampPosition(@NonNull RecyclerView.State state) {
    if (state == null) throw new NullPointerException("state");

    mPosition = Math.min(maxPosition(state), Math.max(mPosition, minPosition()));
  }

  private float middleItem() {
    return visibleItemCount() / 2f;
  }

  private int verticalSpace() {
    return getHeight() - getPaddingBottom() - getPaddingTop();
  }

  private void addSwipeGestureIfNecessary(@NonNull View child) {
    if (child == null) throw new NullPointerException("childView");

    if (child.getTag(R.id.card_stack_layout_manager_swipe_gesture) == null) {
      SwipeOutGesture gesture = new SwipeOutGesture(child);
      child.setOnTouchListener(gesture);
      child.setTag(R.id.card_stack_layout_manager_swipe_gesture, gesture);
    }
  }

  private void dispatchRemove(@NonNull View v) {
    if (v == null) throw new NullPointerException("v");

    final int position = getPosition(v);
    log.debug("Removed position {}", position);

    if (mOnRemoveListener != null) {
      mOnRemoveListener.onRemove(position);
    }
  }

  private void onSmoothScrollActuallyStopped() {
    mSmoothScrollActuallyStoppedTime = System.currentTimeMillis();
  }

  public OnRemoveListener getOnRemoveListener() {
    return mOnRemoveListener;
  }

  public void setOnRemoveListener(OnRemoveListener onRemoveListener) {
    this.mOnRemoveListener = onRemoveListener;
  }

  interface OnRemoveListener {
    void onRemove(int position);
  }

  /**
   * Reveal a child on the given {@code position}.
   * If there is another revealed view, it will be unrevealed.
   */
  void setRevealedPosition(int position) {
    if (position != mTargetRevealPosition) {
      mTargetRevealPosition = position;
      // With nothing displayed, there is no translation to close first, so the new target takes
      // effect immediately.
      if (mActualRevealPosition == NOTHING) {
        mActualRevealPosition = mTargetRevealPosition;
      }

      // While another position is still displayed, its gap is closed first and the target is
      // revealed once that reset has finished. Otherwise the reset runs only when no reveal
      // animation is running, and reveal() then cancels it if the target view is found, so the
      // last started animation wins. For NOTHING, only the reset runs.
      if (mActualRevealPosition != mTargetRevealPosition) {
        animateTranslateY(0, REVEAL_RESET_ANIMATION_DURATION);
        mRevealAnimator.addListener(new AnimatorListenerAdapter() {
          private boolean mCancelled;

          @Override
          public void onAnimationCancel(Animator animation) {
            mCancelled = true;
          }

          @Override
          public void onAnimationEnd(Animator animation) {
            if (!mCancelled) {
              reveal(mTargetRevealPosition, REVEAL_ANIMATION_DURATION);
            }
          }
        });
      } else {
        resetReveal(REVEAL_RESET_ANIMATION_DURATION);
        reveal(mTargetRevealPosition, REVEAL_ANIMATION_DURATION);
      }
      log.debug("Revealed position {}", position);
    }
  }

  /**
   * Reveals the given position, or unreveals it if it is already revealed.
   */
  void toggleRevealed(int position) {
    position = sanitizePosition(position);

    // Toggling the position that is already targeted unreveals it.
    if (mTargetRevealPosition != position) {
      setRevealedPosition(position);
    } else {
      setRevealedPosition(NOTHING);
    }
  }

  /**
   * Animates the children below the given position down, so that the child at the position is
   * revealed.
   */
  private void reveal(int position, long duration) {
    if (position != NOTHING) {
      final View child = findViewByPosition(position);

      if (child != null) {
        // Opens a gap equal to one position's height at the middle of the curve. For example, 500
        // px when the curvature is 100.
        float translateY = mEquation.positionToPixelDelta(1, middleItem());
        animateTranslateY(translateY, duration);
      }
    }
  }

  private int revealedChildHeight() {
    return verticalSpace() / 2;
  }

  private void animateTranslateY(float translateY, long duration) {
    if (mRevealAnimator != null) {
      // Only one animator may write mTranslateY. The new one starts from the current value, so an
      // interrupted animation continues without a jump.
      mRevealAnimator.cancel();
    }

    mRevealAnimator = ValueAnimator.ofFloat(mTranslateY, translateY);
    mRevealAnimator.addUpdateListener(mRevealAnimatorUpdateListener);
    mRevealAnimator.setDuration(duration);
    mRevealAnimator.start();

    log.trace("Animating translateY from {} to {}", mTranslateY, translateY);
  }

  /**
   * Animates the reveal translation back to zero, unless a reveal animation is running.
   *
   * @see #reveal(int, long)
   */
  private void resetReveal(long duration) {
    if (!isRevealAnimationActive()) {
      animateTranslateY(0, duration);
    }
  }

  private boolean isRevealAnimationActive() {
    return mRevealAnimator != null && mRevealAnimator.isRunning();
  }

  private void updateTranslateY(float translateY) {
    mTranslateY = translateY;

    // The displayed reveal switches to the target only once the previous translation has closed to
    // about zero. Until then, the children below the old position keep moving. A target of NOTHING
    // clears the displayed reveal here.
    if (mActualRevealPosition != NOTHING && mTranslateY <= 0.01f) {
      mActualRevealPosition = mTargetRevealPosition;
    }
  }

  private void updateAllChildrenTranslateY() {
    for (int i = 0; i < getChildCount(); i++) {
      final View child = getChildAt(i);
      updateChildTranslateY(child);
    }
  }

  private void updateChildTranslateY(@NonNull View child) {
    if (child == null) throw new NullPointerException("childView");

    final int position = getPosition(child);
    float translateY = 0;

    // Only children after the displayed reveal position are pushed down. Everything else is reset
    // to 0.
    if (mActualRevealPosition != NOTHING && position > mActualRevealPosition) {
      translateY = mTranslateY;
    }

    child.setTranslationY(translateY);
  }

  private void resetChildSwipeAnimationState(@NonNull View v) {
    if (v == null) throw new NullPointerException("v");

    v.setTranslationX(0);
    v.setAlpha(1f);
    v.setScaleX(1f);
    v.setScaleY(1f);
  }

  private int sanitizePosition(int position) {
    if (position < 0) {
      return NOTHING;
    } else if (position > getItemCount() - 1) {
      // With an empty adapter, this returns -1, which equals NOTHING.
      return getItemCount() - 1;
    } else {
      return position;
    }
  }

  /**
   * Utility class:
   * Coefficients for a curve function: offsetY = ax^2 + c.
   */
  private final class Quadratic {
    /**
     * Top position of the child at the given position.
     */
    int positionToPixel(float position) {
      return (int) ((curvature() * position * position) + getPaddingTop());
    }

    float positionToPixelDelta(float deltaPosition, float position) {
      // Linear estimate of the pixel change: the slope 2*curvature*position times the delta. With
      // curvature 100 at 2.5, one position is 500 px.
      return (2 * deltaPosition) * curvature() * position;
    }

    float pixelToPosition(float pixel) {
      final float curvature = curvature();
      // This simplifies to sqrt((pixel - paddingTop) / curvature), the inverse of positionToPixel.
      // It only has a real result for pixel >= paddingTop.
      final float x = (-4) * curvature * (getPaddingTop() - pixel);

      return FloatMath.sqrt(x) / (2 * curvature);
    }

    float pixelToPositionDelta(int pixel, float position) {
      return pixel / ((2 * curvature()) * position);
    }

    // Curvature of the function which the items are offset by.
    private float curvature() {
      // With 5 visible items, x=4, so positionToPixel(4) = verticalSpace + paddingTop. This places
      // index 4 at the bottom edge. For example, verticalSpace=1600 gives a curvature of 100.
      final float x = visibleItemCount() - 1;
      return verticalSpace() / (x * x);
    }
  }

  /**
   * Custom Gesture, which either:
   * -none of the steps reached: translate the child L/R.
   * -threshold amount of dp's / second is reached: swipe the child out of the screen.
   * -threshold amount of dp's is reached: fade out the child's alpha to 0.
   * -horizontal drag past a threshold: mark vertical scrolling as locked.
   */
  private final class SwipeOutGesture implements View.OnTouchListener {
    /**
     * - The duration of the child being restored to it's starting position after swipe has been
     * started, but not exceeded any threshold.
     */
    private static final int RESTORE_DURATION = 300;

    /**
     * - The duration for the fade out if the threshold has been met.
     */
    private static final long FADE_DURATION = 200;

    @NonNull
    private final Runnable mLongClickRunnable = new Runnable() {
      @Override
      public void run() {
        if (!mLongClicked) {
          onLongClick();
          mLongClicked = true;
        }
      }
    };

    @NonNull
    private final LinearInterpolator mInterpolator;
    @NonNull
    private final Handler mHandler;
    @NonNull
    private final View mView;

    /**
     * Once this speed is reached, slide the card out, and dispose it.
     */
    private final float mSpeedThreshold;

    /**
     * Once the threshold is reached, fade the card out, and dispose it.
     */
    private final float mDistanceThreshold;

    /**
     * Horizontal distance beyond which vertical scrolling is marked as locked.
     */
    private final float mLockScrollDistanceThreshold;

    private float mDownX;
    private boolean mLongClicked;

    SwipeOutGesture(@NonNull View v) {
      if (v == null) throw new NullPointerException("v");

      mView = v;

      mInterpolator = new LinearInterpolator();
      // Bound to the looper of the constructing thread, which is the layout thread.
      mHandler = new Handler();

      // 1000 dp per second is expressed in px per millisecond to match the speed computed in onUp.
      // At density 2, that is 2 px/ms.
      mSpeedThreshold = dpToPx(1000) / 1000f;
      mDistanceThreshold = dpToPx(150);
      mLockScrollDistanceThreshold = dpToPx(25);
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
      switch (e.getAction()) {
        case MotionEvent.ACTION_DOWN:
          return onDown(e);
        case MotionEvent.ACTION_UP:
          return onUp(e);
        case MotionEvent.ACTION_MOVE:
          return onMove(e);
        case MotionEvent.ACTION_CANCEL:
          return onCancel(e);
      }

      return false;
    }

    private boolean onDown(@NonNull MotionEvent e) {
      if (e == null) throw new NullPointerException("e");

      mDownX = e.getRawX();

      // Removes the runnable first, so only one long-press can be pending per view.
      mHandler.removeCallbacks(mLongClickRunnable);
      mHandler.postDelayed(mLongClickRunnable, ViewConfiguration.getLongPressTimeout());

      mLongClicked = false;

      return false;
    }

    private boolean onUp(@NonNull MotionEvent e) {
      if (e == null) throw new NullPointerException("e");

      mHandler.removeCallbacks(mLongClickRunnable);
      mVerticalScrollLocked = false;

      final long dt = deltaTime(e);
      final float dx = deltaX(e);

      // dt is measured from the down time in milliseconds. A zero dt gives speed 0 instead of
      // dividing by zero.
      final float speed = dt > 0 ? dx / dt : 0;

      // Speed is checked before distance, so a fast short flick slides out rather than fading.
      if (Math.abs(speed) > mSpeedThreshold) {
        slideOut(speed);
        return true;
      } else if (Math.abs(dx) > mDistanceThreshold) {
        fadeOut();
        return true;
      } else if (dx != 0) {
        restore();
        return true;
      } else {
        mDownX = 0;
        mVerticalScrollLocked = false;
        // Consumes the up only when the long-press fired, so a plain tap is left unhandled.
        return mLongClicked;
      }
    }

    private boolean onCancel(@NonNull MotionEvent e) {
      if (e == null) throw new NullPointerException("e");

      mDownX = 0;
      mVerticalScrollLocked = false;
      mHandler.removeCallbacks(mLongClickRunnable);
      restore();

      return false;
    }

    private boolean onMove(@NonNull MotionEvent e) {
      if (e == null) throw new NullPointerException("e");

      final float dx = deltaX(e);

      // Re-evaluated on every move, so dragging back under 25 dp clears the lock.
      mVerticalScrollLocked = Math.abs(dx) > mLockScrollDistanceThreshold;

      if (dx != 0) {
        // Any horizontal drag cancels the pending long-press.
        mHandler.removeCallbacks(mLongClickRunnable);
        mView.setTranslationX(dx);
        return true;
      }

      return false;
    }

    private void onLongClick() {
      final int position = getPosition(mView);

      mRecyclerView.smoothScrollToPosition(position);
      toggleRevealed(position);
    }

    private float deltaX(@NonNull MotionEvent e) {
      if (e == null) throw new NullPointerException("e");

      // An mDownX of 0 means no drag is in progress, because onCancel and a tap reset it to 0.
      // Such moves report no drag.
      return mDownX != 0 ? e.getRawX() - mDownX : 0;
    }

    private long deltaTime(@NonNull MotionEvent e) {
      if (e == null) throw new NullPointerException("e");

      return e.getEventTime() - e.getDownTime();
    }

    private void slideOut(float speed) {
      float translateX = 0;

      if (speed > 0) { // out to the right
        translateX = getWidth() - getDecoratedLeft(mView);
      } else if (speed < 0) { // out to the left
        translateX = -getDecoratedRight(mView);
      }

      // Distance over speed gives milliseconds. For example, 600 px at 2 px/ms takes 300 ms. Speed
      // is never 0 here because onUp only calls this above the threshold.
      final long duration = (long) Math.abs(translateX / speed);

      if (translateX != 0) {
        mView.animate()
             .translationXBy(translateX)
             .setDuration(duration)
             .setInterpolator(mInterpolator)
             .setListener(animatorListener())
             .start();
      }
    }

    private void fadeOut() {
      mView.animate()
           .alpha(0)
           .scaleX(0.95f)
           .scaleY(0.95f)
           .setDuration(FADE_DURATION)
           .setInterpolator(mInterpolator)
           .setListener(animatorListener())
           .start();
    }

    private void restore() {
      mView.animate()
           .translationX(0)
           .alpha(1)
           .scaleX(1)
           .scaleY(1)
           .setDuration(RESTORE_DURATION)
           .start();
    }

    @NonNull
    private Animator.AnimatorListener animatorListener() {
      return new AnimatorListenerAdapter() {
        // Each animation gets its own listener, and this flag limits it to one removal callback.
        boolean removed;

        @Override
        public void onAnimationEnd(Animator animation) {
          if (!removed) {
            removed = true;
            dispatchRemove(mView);
          }
        }
      };
    }

    private float dpToPx(float dp) {
      final Resources resources = mView.getResources();
      final DisplayMetrics metrics = resources.getDisplayMetrics();

      return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }
  }

  /**
   * Smooth scroller whose duration grows with the scrolled distance in positions.
   */
  private final class SmoothScrollerImpl extends RecyclerView.SmoothScroller {
    private static final int DURATION_MILLIS_PER_POSITION = 200;
    private static final int DURATION_MILLIS_MIN = 1;
    private static final int DURATION_MILLIS_MAX = 3000;

    @NonNull
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @NonNull
    private final Interpolator mStepInterpolator =
      new AccelerateDecelerateInterpolator();

    @NonNull
    private final Runnable mActuallyStoppedRunnable = new Runnable() {
      @Override
      public void run() {
        onSmoothScrollActuallyStopped();
      }
    };

    private boolean mUpdated;

    @Override
    protected void onStart() {
      // nothing
    }

    @Override
    protected void onTargetFound(View targetView, RecyclerView.State state, Action action) {
      updateIfNeeded(action);
    }

    @Override
    protected void onSeekTargetStep(int dx, int dy, RecyclerView.State state, Action action) {
      // With no children attached there is nothing to scroll, so the scroller stops.
      if (getChildCount() == 0) {
        stop();
        return;
      }

      updateIfNeeded(action);
    }

    @Override
    protected void onStop() {
      // nothing
    }

    private void updateIfNeeded(Action action) {
      // The duration and distance are computed once, from mPosition at the first callback. Later
      // steps reuse that action.
      if (!mUpdated) {
        mUpdated = true;

        // Finds how much pixel and how much time to scroll.

        final float positionDelta = positionDelta();

        final int duration = duration(positionDelta);
        // Cannot fail, because duration() never returns less than DURATION_MILLIS_MIN.
        Preconditions.checkArgument(duration > 0, "Duration expected to always be positive");

        action.update(0, pixelDelta(positionDelta), duration, mStepInterpolator);

        mHandler.removeCallbacks(mActuallyStoppedRunnable);
        // Records the stop time when the planned duration has elapsed, for the threshold in
        // scrollVerticallyBy.
        mHandler.postDelayed(mActuallyStoppedRunnable, duration);
      }
    }

    /**
     * Calculates how long will it take to scroll {@code positionDelta} item positions.
     */
    private int duration(float positionDelta) {
      final int millisPerPosition = DURATION_MILLIS_PER_POSITION;

      // 200 ms per position, capped at 3000 ms. For example, 2.5 positions takes 500 ms and 20
      // positions takes 3000 ms.
      final int unclamped = (int) (millisPerPosition * Math.abs(positionDelta));
      final int clamped = Math.min(unclamped, DURATION_MILLIS_MAX);

      return Math.max(DURATION_MILLIS_MIN, clamped);
    }

    /**
     * Calculates how much the list should be scrolled, in position units, in order to position
     * the target child item at the middle of the screen.
     */
    private float positionDelta() {
      final int revealedChildHeight = revealedChildHeight();
      // With verticalSpace=1600 and no padding, this is pixelToPosition(400) = 2 positions. Target
      // 10 from mPosition 3 then gives a delta of 5.
      final float halfOfTheNonRevealedChildInPositionUnits =
        mEquation.pixelToPosition(verticalSpace() / 2 - revealedChildHeight / 2);

      final int targetPosition = getTargetPosition();

      return targetPosition - mPosition - halfOfTheNonRevealedChildInPositionUnits;
    }

    private int pixelDelta(float positionDelta) {
      // Uses the slope at the middle item, so 5 positions at 500 px each is 2500 px.
      return (int) mEquation.positionToPixelDelta(positionDelta, middleItem());
    }
  }
}

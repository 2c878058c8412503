/*
 * Draws concentric rings that grow from the centre while getting thinner and fading out, as a
 * repeating pulse. An endless linear Animation serves as a clock: it writes the phase into mTime
 * each frame and asks for a redraw. onDraw then draws mRingCount rings whose phases are spaced
 * evenly. The clock starts or stops whenever visibility or the animating flag changes. It is never
 * started in edit mode or when a system transition or window animation scale is below 0.1.
 */
package org.tordevel.iqkit.ui.widget;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

import javax.annotation.Nullable;

import lombok.NonNull;

import org.tordevel.iqkit.ui.R;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PulseView extends FrameLayout {

  private static final Logger log = LoggerFactory.getLogger(PulseView.class);

  /**
   * Scale values below this, such as 0 when a system animation switch is off, turn the pulse off.
   */
  private static final float ANIMATION_SCALE_THRESHOLD = 0.1f;

  @NonNull private final Paint mPaint = new Paint();
  @Nullable private Animation mAnimation;
  private boolean mAnimating;
  private int mRingStartThickness;
  private int mRingColor;
  private int mRingCount;
  /**
   * Length of one pulse cycle in milliseconds; it is read from the attributes at construction and
   * used as the duration of each animation onStart builds.
   */
  private int mRingPeriod;
  /**
   * Current phase from 0 to 1, written by the animation callback and read in onDraw; when no
   * animation runs it keeps its last value (0 at first), so the rings are drawn frozen.
   */
  private float mTime;

  public PulseView(Context context) {
    this(context, null);
  }

  public PulseView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public PulseView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PulseView, defStyle, 0);

    Resources res = context.getResources();
    mRingStartThickness = typedArray.getDimensionPixelSize(R.styleable.PulseView_ringStartThickness,
        res.getDimensionPixelSize(R.dimen.pulse_view_ring_start_thickness_default));
    mRingColor = typedArray.getColor(R.styleable.PulseView_ringColor,
        res.getColor(R.color.pulse_view_ring_color_default));
    mRingCount = typedArray.getInt(R.styleable.PulseView_ringCount,
        res.getInteger(R.integer.pulse_view_ring_count_default));
    mRingPeriod = typedArray.getInt(R.styleable.PulseView_ringPeriod,
        res.getInteger(R.integer.pulse_view_ring_period_default));

    typedArray.recycle();

    // A non-null background clears the ViewGroup's will-not-draw state so that onDraw is called,
    // while a transparent color keeps the background invisible.
    if (getBackground() == null) {
      //Default to a transparent background
      setBackgroundColor(0);
    }
    // mAnimating starts as false, so this call always changes it and starts the pulse if the view
    // is visible.
    setAnimating(true);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    if (getVisibility() == VISIBLE) {
      for (int i = 0; i < mRingCount; i++) {
        // Rings are offset by 1/mRingCount of a cycle, e.g. with 3 rings and mTime 0.5 the phases
        // are 0.5, 0.833 and 0.167 (1.167 wrapped); a count of 0 draws nothing.
        drawRing(canvas, (mTime + 1f / mRingCount * i) % 1f);
      }
    }
  }

  public void setRingStartThickness(int ringStartThickness) {
    if(ringStartThickness != mRingStartThickness) {
      mRingStartThickness = ringStartThickness;
      invalidate();
    }
  }

  public void setRingColor(int ringColor) {
    if(ringColor != mRingColor) {
      mRingColor = ringColor;
      invalidate();
    }
  }

  public void setRingCount(int ringCount) {
    if(ringCount != mRingCount) {
      mRingCount = ringCount;
      invalidate();
    }
  }

  @Override
  public void setVisibility(int visibility) {
    super.setVisibility(visibility);
    // Each VISIBLE call while animating restarts the pulse from phase 0, because onStart cancels
    // the running animation and builds a new one.
    if(visibility == VISIBLE && mAnimating) {
      onStart();
    }
    if(mAnimating && visibility != VISIBLE) {
      onStop();
    }
  }

  public void setAnimating(boolean animating) {
    if(animating != mAnimating) {
      mAnimating = animating;
      // While the view is hidden only the flag is stored; the pulse starts on a later
      // setVisibility(VISIBLE).
      if(getVisibility() == VISIBLE) {
        if(animating) {
          onStart();
        } else {
          onStop();
        }
      }
    }
  }

  private void onStart() {
    if (!isInEditMode() && isSystemAnimationEnabled()) {
      if (mAnimation != null) {
        mAnimation.cancel();
      }
      // applyTransformation leaves t untouched, so the view itself is never moved or scaled; it
      // only stores the phase and posts a redraw for the next frame.
      mAnimation = new Animation() {
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
          mTime = interpolatedTime;
          ViewCompat.postInvalidateOnAnimation(PulseView.this);
        }
      };
      mAnimation.setInterpolator(getContext(), android.R.anim.linear_interpolator);
      mAnimation.setDuration(mRingPeriod);
      mAnimation.setRepeatCount(Animation.INFINITE);
      super.startAnimation(mAnimation);
    }
  }

  private void onStop() {
    if (mAnimation != null) {
      mAnimation.cancel();
      mAnimation = null;
    }
  }

  protected void drawRing(Canvas canvas, float normalizedTime) {
    float w = canvas.getWidth(), h = canvas.getHeight();
    float max = Math.max(w, h);
    float radius = normalizedTime * max / 2f;
    float startThickness = mRingStartThickness;
    // For a 400x300 canvas, a start thickness of 12 and phase 0.25: radius is 0.25 * 400 / 2 = 50,
    // thickness is 9 and alpha is 0.75, which becomes 191 in the color.
    float thickness = startThickness - normalizedTime * startThickness;
    float alpha = 1f - normalizedTime;
    drawRing(canvas, radius, thickness, alpha);
  }

  private void drawRing(Canvas canvas, float radius, float thickness, float alpha) {
    mPaint.setStrokeWidth(thickness);
    // The ring color's own alpha is dropped and replaced by the fading alpha.
    int color = Color.argb((int) (alpha * 255), Color.red(mRingColor), Color.green(mRingColor), Color.blue(mRingColor));
    mPaint.setColor(color);
    mPaint.setStyle(Paint.Style.STROKE);
    mPaint.setAntiAlias(true);
    canvas.drawCircle(canvas.getWidth()/2, canvas.getHeight()/2, radius, mPaint);
  }

  /**
   * if any of the system animation switches is turned off -> do not animate
   */
  private boolean isSystemAnimationEnabled() {
    // A missing setting is logged and counted as enabled, so the pulse still runs.
    try {
      ContentResolver resolver = getContext().getContentResolver();
      float transitionAnimationScale = getAnimationSetting(resolver, Settings.Global.TRANSITION_ANIMATION_SCALE);
      float windowAnimationScale = getAnimationSetting(resolver, Settings.Global.WINDOW_ANIMATION_SCALE);
      return !(transitionAnimationScale < ANIMATION_SCALE_THRESHOLD) &&
          !(windowAnimationScale < ANIMATION_SCALE_THRESHOLD);
    } catch (Settings.SettingNotFoundException e) {
      log.error("Error getting animation system settings", e);
      return true;
    }
  }

  @SuppressWarnings("deprecation")
  private float getAnimationSetting(ContentResolver resolver, String key) throws Settings.SettingNotFoundException {
    // From API 17 the animation scales are read from Settings.Global; older releases read the same
    // key from Settings.System.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      return getAnimationSettingJB(resolver, key);
    } else {
      return getAnimationSettingLegacy(resolver, key);
    }
  }

  private float getAnimationSettingLegacy(ContentResolver resolver, String key) throws Settings.SettingNotFoundException {
    return Settings.System.getFloat(resolver, key);
  }

  @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
  private float getAnimationSettingJB(ContentResolver resolver, String key) throws Settings.SettingNotFoundException {
    return Settings.Global.getFloat(resolver, key);
  }

  public boolean isAnimating() {
    return mAnimating;
  }

  public int getRingStartThickness() {
    return mRingStartThickness;
  }

  public int getRingColor() {
    return mRingColor;
  }

  public int getRingCount() {
    return mRingCount;
  }

  public int getRingPeriod() {
    return mRingPeriod;
  }
}

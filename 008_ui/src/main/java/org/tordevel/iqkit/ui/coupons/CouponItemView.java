/*
 * Displays one coupon as a list row, showing its product thumbnail, title, subtitle and creation
 * date, with a delete button that slides in from the right edge. Horizontal flings detected in
 * onTouchEvent call setDeleteButtonVisible, which records the state in mDeleteButtonVisible and
 * has updateDeleteButton move the button; onLayout repeats that placement without animation
 * whenever the view is laid out. Binding a different coupon through setCoupon hides the button
 * instantly and refreshes the text and image. A click on the button is passed to the registered
 * OnDeleteClickListener through dispatchDeleteClick.
 */
package org.tordevel.iqkit.ui.coupons;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.VelocityTrackerCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nextfaze.cheeseknife.CheeseKnife;
import com.nextfaze.cheeseknife.InjectView;

import javax.annotation.Nullable;

import org.tordevel.iqkit.model.Coupon;
import org.tordevel.iqkit.ui.R;
import org.tordevel.iqkit.ui.widget.OnDeleteClickListener;
import org.tordevel.iqkit.ui.widget.RemoteImageView;
import org.tordevel.iqkit.util.Objects;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CouponItemView extends RelativeLayout {

    private static final Logger log = LoggerFactory.getLogger(CouponItemView.class);

    /**
     * Prints the full month name, a two-digit day and a four-digit year, for example "March 05,
     * 2014".
     */
    private static final DateTimeFormatter DATE_FORMATTER = DateTimeFormat.forPattern("MMMM dd, yyyy");

    private static final int DELETE_BUTTON_ANIMATION_DURATION = 300;

    /**
     * Unit passed to computeCurrentVelocity, so velocities come out in pixels per second.
     */
    private static final int PIXELS_PER_SECOND = 1000;

    /**
     * Horizontal pixels of the delete button that stay inside the view while it is hidden.
     */
    private final int mDeleteButtonOffset;

    /**
     * Minimum leftward or rightward speed, in pixels per second, that counts as a swipe.
     */
    private final int mDeleteButtonVelocityThresholdX;

    /**
     * Vertical speed must stay below this, in pixels per second, so that a vertical scroll is not
     * read as a swipe.
     */
    private final int mDeleteButtonVelocityThresholdY;

    @Nullable
    private Coupon mCoupon;

    @InjectView
    RemoteImageView mImageView;

    @InjectView
    TextView mTitleView;

    @InjectView
    TextView mSubtitleView;

    @InjectView
    TextView mDateView;

    @InjectView
    View mDeleteButton;

    public CouponItemView(Context context) {
        this(context, null);
    }

    public CouponItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CouponItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Inflation and injection must come before update() and setOnClickListener, which
        // dereference the injected child views.
        inflate(context, R.layout.coupon_item_view, this);
        CheeseKnife.inject(this);

        Resources res = getResources();
        mDeleteButtonOffset = res.getDimensionPixelSize(R.dimen.shop_item_view_delete_button_offset);
        mDeleteButtonVelocityThresholdX = res.getDimensionPixelSize(R.dimen.shop_item_view_delete_button_velocity_threshold_x);
        mDeleteButtonVelocityThresholdY = res.getDimensionPixelSize(R.dimen.shop_item_view_delete_button_velocity_threshold_y);

        // Clears the fields for the initial null coupon so the layout shows no placeholder
        // content.
        update();

        mDeleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchDeleteClick();
            }
        });
    }

    public void setCoupon(@Nullable Coupon coupon) {
        // Equal coupons are skipped, so a rebind of the same coupon keeps the delete button where
        // the user left it.
        if (!Objects.equal(coupon, mCoupon)) {
            mCoupon = coupon;

            // A recycled row must not show the delete button that was open for the previous
            // coupon, so it is hidden with no animation.
            setDeleteButtonVisible(false, false);
            update();
        }
    }

    @Override
    protected void onLayout(boolean changed,
                            int l,
                            int t,
                            int r,
                            int b) {
        super.onLayout(changed, l, t, r, b);

        // The button's target x depends on getWidth(), which is only known after layout, so it is
        // placed again on every layout pass.
        updateDeleteButton(false);
    }

    private void update() {
        mImageView.setUri(mCoupon != null && mCoupon.getProduct() != null ? mCoupon.getProduct().getThumbnailUri() : null);
        mTitleView.setText(mCoupon != null ? mCoupon.getTitle() : null);
        mSubtitleView.setText(mCoupon != null ? mCoupon.getSubtitle() : null);
        mDateView.setText(mCoupon != null ? DATE_FORMATTER.print(mCoupon.getCreateDate()) : null);
    }

    /**
     * Shown: x = width - button width, so the button sits flush against the right edge. Hidden: x
     * = width - offset, leaving only the offset strip visible. With width 400, button 120 and
     * offset 20, that is x = 280 shown and x = 380 hidden.
     */
    private void updateDeleteButton(boolean animated) {
        int duration = 0;
        if (animated) {
            duration = DELETE_BUTTON_ANIMATION_DURATION;
        }

        if (mDeleteButtonVisible) {
            mDeleteButton.animate().x(getWidth() - mDeleteButton.getWidth()).setDuration(duration).start();
        } else {
            mDeleteButton.animate().x(getWidth() - mDeleteButtonOffset).setDuration(duration).start();
        }
    }

    private void dispatchDeleteClick() {
        // mDispatching blocks a nested delete dispatch while the listener is running; the finally
        // block clears it even if the listener throws.
        if (!mDispatching && mOnDeleteClickListener != null) {
            mDispatching = true;
            try {
                mOnDeleteClickListener.onDeleteClick(this);
            } finally {
                mDispatching = false;
            }
        }
    }

    public void setDeleteButtonVisible(boolean deleteButtonVisible) {
        setDeleteButtonVisible(deleteButtonVisible, true);
    }

    public void setDeleteButtonVisible(boolean deleteButtonVisible, boolean animated) {
        // Repeated calls with the current state do nothing, so a long fling does not restart the
        // animation on every move event.
        if (deleteButtonVisible != mDeleteButtonVisible) {
            mDeleteButtonVisible = deleteButtonVisible;
            updateDeleteButton(animated);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int pointerIndex = event.getActionIndex();
        int pointerId = event.getPointerId(pointerIndex);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture starts as a non-swipe, and the tracker is created once and then
                // reused by clearing it.
                mSwipeAction = false;

                if (mVelocityTracker == null) {
                    mVelocityTracker = VelocityTracker.obtain();
                } else {
                    mVelocityTracker.clear();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (mVelocityTracker != null) {
                    mVelocityTracker.addMovement(event);
                    // Velocities are then read for the pointer whose id belongs to this event's
                    // action index.
                    mVelocityTracker.computeCurrentVelocity(PIXELS_PER_SECOND);

                    float vx = VelocityTrackerCompat.getXVelocity(mVelocityTracker, pointerId);
                    float vy = VelocityTrackerCompat.getYVelocity(mVelocityTracker, pointerId);
                    // Example with an X threshold of 300 and a Y threshold of 200: vx = -500 and
                    // vy = 50 shows the button, vx = 400 hides it, and vy = 250 is ignored
                    // whatever vx is.
                    if (Math.abs(vy) < mDeleteButtonVelocityThresholdY) {
                        if (vx < -mDeleteButtonVelocityThresholdX) {
                            setDeleteButtonVisible(true);
                            mSwipeAction = true;
                            // Returning true consumes the move, so super.onTouchEvent does not
                            // also treat it as a press.
                            return true;
                        } else if (vx > mDeleteButtonVelocityThresholdX) {
                            setDeleteButtonVisible(false);
                            mSwipeAction = true;
                            return true;
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                if (mSwipeAction) {
                    mSwipeAction = false;
                }
                break;

            // A cancelled gesture releases the tracker back to the system, and the next
            // ACTION_DOWN obtains a new one.
            case MotionEvent.ACTION_CANCEL:
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                mSwipeAction = false;
                break;
        }

        return super.onTouchEvent(event);
    }

    @Nullable
    private OnDeleteClickListener mOnDeleteClickListener;

    @Nullable
    public OnDeleteClickListener getOnDeleteClickListener() {
        return mOnDeleteClickListener;
    }

    public void setOnDeleteClickListener(@Nullable OnDeleteClickListener onDeleteClickListener) {
        mOnDeleteClickListener = onDeleteClickListener;
    }

    @Nullable
    private VelocityTracker mVelocityTracker;

    /**
     * Starts false (hidden) and is the only state updateDeleteButton reads to choose the button
     * position.
     */
    private boolean mDeleteButtonVisible;

    /**
     * Set when a move event passed the velocity test, and reset on down, up and cancel.
     */
    private boolean mSwipeAction;

    private boolean mDispatching;
}

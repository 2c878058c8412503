/*
 * List row for a coupon, showing the product thumbnail, title, subtitle and creation date, plus a
 * delete button that slides in from the right edge. A fast horizontal swipe in onTouchEvent shows
 * the button when leftward or hides it when rightward, and consumes the gesture. A click on the
 * button goes to the OnDeleteClickListener. Setting a different coupon hides the button without
 * animation, and each layout pass snaps the button to the position its visibility flag calls for.
 */
package org.tordevel.iqkit.ui.coupons;

import static com.google.common.base.Preconditions.checkNotNull;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.VelocityTrackerCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.base.Objects;
import com.nextfaze.cheeseknife.Bind;
import com.nextfaze.cheeseknife.CheeseKnife;

import javax.annotation.Nullable;

import lombok.NonNull;

import org.tordevel.iqkit.model.Coupon;
import org.tordevel.iqkit.ui.R;
import org.tordevel.iqkit.ui.widget.OnDeleteClickListener;
import org.tordevel.iqkit.ui.widget.RemoteImageView;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CouponItemView extends RelativeLayout {

	private static final Logger log = LoggerFactory.getLogger(CouponItemView.class);

	/**
	 * Full month name, two-digit day and four-digit year, applied to the coupon's creation date.
	 */
	private static final DateTimeFormatter DATE_FORMATTER = DateTimeFormat.forPattern("MMMM dd, yyyy");
	
	/**
	 * In milliseconds, as passed to the view animator's setDuration.
	 */
	private static final int DELETE_BUTTON_ANIMATION_DURATION = 300;

	/**
	 * Unit for computeCurrentVelocity, so velocities are in pixels per second and are compared
	 * against the pixel thresholds.
	 */
	private static final int PIXELS_PER_SECOND = 1000;

	@Bind RemoteImageView mImageView;
	@Bind TextView mTitleView;
	@Bind TextView mSubtitleView;
	@Bind TextView mDateView;
	@Bind View mDeleteButton;
	@Nullable private Coupon mCoupon;
	@Nullable private VelocityTracker mVelocityTracker;
	private boolean mDeleteButtonVisible;
	/**
	 * Set while the listener runs so that a nested delete click is ignored.
	 */
	private boolean mDispatching;
	/**
	 * Set when a MOVE showed or hid the button, so the UP that ends that gesture is consumed and
	 * not passed to the superclass.
	 */
	private boolean mSwipeAction;
	/**
	 * Distance from the row's right edge to the button's left side while hidden, so that many
	 * pixels of the button stay inside the row.
	 */
	private final int mDeleteButtonOffset;
	private final int mDeleteButtonVelocityThresholdX;
	private final int mDeleteButtonVelocityThresholdY;
	@Nullable private OnDeleteClickListener mOnDeleteClickListener;

	public CouponItemView(final Context context) {
		this(context, null);
	}

	public CouponItemView(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The offset and both velocity thresholds come from dimension resources, converted to whole
	 * pixels for the current density.
	 */
	public CouponItemView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);

		inflate(context, R.layout.coupon_item_view, this);
		CheeseKnife.bind(this);

		Resources res = getResources();
		mDeleteButtonOffset = res.getDimensionPixelSize(R.dimen.shop_item_view_delete_button_offset);
		mDeleteButtonVelocityThresholdX = res.getDimensionPixelSize(R.dimen.shop_item_view_delete_button_velocity_threshold_x);
		mDeleteButtonVelocityThresholdY = res.getDimensionPixelSize(R.dimen.shop_item_view_delete_button_velocity_threshold_y);

		update();

		mDeleteButton.setOnClickListener(new OnClickListener() {
			@Override public void onClick(final View view) {
				dispatchDeleteClick();
			}
		});
	}

	public void setCoupon(@Nullable final Coupon coupon) {
		if (!Objects.equal(coupon, mCoupon)) {
			mCoupon = coupon;
			// A new coupon starts with the button hidden, moved there at once without animation.
			setDeleteButtonVisible(false, false);
			update();
		}
	}

	@Override protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
		super.onLayout(changed, l, t, r, b);
		// Runs on every layout so the button's x follows the current width; with no animation the
		// duration is 0 and the button is placed immediately.
		updateDeleteButton(false);
	}

	private void update() {
		mImageView.setUri(mCoupon != null && mCoupon.getProduct() != null ? mCoupon.getProduct().getThumbnailUri() : null);
		mTitleView.setText(mCoupon != null ? mCoupon.getTitle() : null);
		mSubtitleView.setText(mCoupon != null ? mCoupon.getSubtitle() : null);
		mDateView.setText(mCoupon != null ? DATE_FORMATTER.print(mCoupon.getCreateDate()) : null);
	}

	/**
	 * When visible, the button's right edge meets the row's right edge; when hidden, its left edge
	 * sits mDeleteButtonOffset pixels in from the right. For example, with width 400, button width
	 * 120 and offset 20, visible x is 280 and hidden x is 380.
	 */
	private void updateDeleteButton(final boolean animated) {
		int duration = animated ? DELETE_BUTTON_ANIMATION_DURATION : 0;
		if (mDeleteButtonVisible) {
			mDeleteButton.animate().x(getWidth() - mDeleteButton.getWidth()).setDuration(duration).start();
		} else {
			mDeleteButton.animate().x(getWidth() - mDeleteButtonOffset).setDuration(duration).start();
		}
	}

	/**
	 * Dispatches only when a listener is set and no dispatch is already running; the finally block
	 * clears the flag even if the listener throws.
	 */
	private void dispatchDeleteClick() {
		if (!mDispatching) {
			if (mOnDeleteClickListener != null) {
				mDispatching = true;
				try {
					mOnDeleteClickListener.onDeleteClick(this);
				} finally {
					mDispatching = false;
				}
			}			
		}
	}

	/**
	 * Sets the delete button visibility.
	 * @param deleteButtonVisible <code>true</code> to show the delete button, <code>false</code> to hide it.
	 */
	public void setDeleteButtonVisible(final boolean deleteButtonVisible) {
		setDeleteButtonVisible(deleteButtonVisible, true);
	}

	/**
	 * Sets the delete button visibility.
	 * @param deleteButtonVisible <code>true</code> to show the delete button, <code>false</code> to hide it.
	 * @param animated Whether or not to animate the resulting change.
	 */
	public void setDeleteButtonVisible(final boolean deleteButtonVisible, final boolean animated) {
		if (deleteButtonVisible != mDeleteButtonVisible) {
			mDeleteButtonVisible = deleteButtonVisible;
			updateDeleteButton(animated);
		}
	}

	@Override public boolean onTouchEvent(@NonNull final MotionEvent event) {
		checkNotNull(event, "event");
		final int pointerIndex = event.getActionIndex();
		final int pointerId = event.getPointerId(pointerIndex);
		switch (event.getActionMasked()) {
			// A new gesture clears the swipe flag and reuses the existing tracker when there is
			// one.
			case MotionEvent.ACTION_DOWN: {
				mSwipeAction = false;
				if (mVelocityTracker == null) {
					mVelocityTracker = VelocityTracker.obtain();
				} else {
					mVelocityTracker.clear();
				}
				break;
			}
			case MotionEvent.ACTION_UP: {
				// The UP that ends a swipe is consumed here, so the superclass never handles it.
				if (mSwipeAction) {
					mSwipeAction = false;
					return true;
				}
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				if (mVelocityTracker != null) {
					mVelocityTracker.addMovement(event);
					mVelocityTracker.computeCurrentVelocity(PIXELS_PER_SECOND);

					final float vx = VelocityTrackerCompat.getXVelocity(mVelocityTracker, pointerId);
					final float vy = VelocityTrackerCompat.getYVelocity(mVelocityTracker, pointerId);

					// Vertical speed must stay under the Y threshold, and then the horizontal
					// speed beyond the X threshold decides. With X at 500 and Y at 300 px/s, vx
					// -600 with vy 100 shows the button, vx +600 hides it, and vx -200 does
					// neither.
					if (Math.abs(vy) < mDeleteButtonVelocityThresholdY) {
						if (vx < -mDeleteButtonVelocityThresholdX) {
							setDeleteButtonVisible(true);
							mSwipeAction = true;
							return true;
						} else if (vx > mDeleteButtonVelocityThresholdX) {
							setDeleteButtonVisible(false);
							mSwipeAction = true;
							return true;
						}
					}
				}
				break;
			}
			case MotionEvent.ACTION_CANCEL: {
				// Cancel gives the tracker back to the pool, so the next DOWN obtains a new one.
				if (mVelocityTracker != null) {
					mVelocityTracker.recycle();
					mVelocityTracker = null;
				}
				mSwipeAction = false;
				break;
			}
		}
		// Every event not consumed above falls through to the default handling.
		return super.onTouchEvent(event);
	}

	@Nullable
	public OnDeleteClickListener getOnDeleteClickListener() {
		return mOnDeleteClickListener;
	}

	public void setOnDeleteClickListener(@Nullable final OnDeleteClickListener onDeleteClickListener) {
		mOnDeleteClickListener = onDeleteClickListener;
	}
}

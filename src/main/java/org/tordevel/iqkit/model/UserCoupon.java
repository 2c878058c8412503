/*
 * Holds a user's coupon as parsed from server JSON, with read-only getters. The state string
 * decides whether the coupon counts as deleted.
 */
package org.tordevel.iqkit.model;

import com.google.gson.annotations.SerializedName;

import javax.annotation.Nullable;

import net.sf.oval.constraint.NotNull;

import org.joda.time.DateTime;

/**
 * POJO representing coupon info for coupon id and user coupon id.
 */
public final class UserCoupon {
	public UserCoupon() {}

	@NotNull @SerializedName("coupon_id") int mCouponId;
	@NotNull @SerializedName("coupon_user_id") int mCouponUserId;
	@Nullable @SerializedName("created_ts") DateTime mCreateDate;
	@Nullable @SerializedName("state") String mState;

	public boolean isDeleted() {
	    // Only the exact state "0" means deleted; a null or any other state means not deleted.
	    return mState != null && mState.equals("0");
	}

	public int getCouponId() {
		return mCouponId;
	}

	public int getCouponUserId() {
		return mCouponUserId;
	}

	@Nullable
	public DateTime getCreateDate() {
		return mCreateDate;
	}

	@Nullable
	public String getState() {
		return mState;
	}
}

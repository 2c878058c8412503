package org.tordevel.iqkit.model;

import android.net.Uri;

import com.google.gson.annotations.SerializedName;

import javax.annotation.Nullable;

import lombok.EqualsAndHashCode;
import lombok.NonNull;

import net.sf.oval.constraint.NotNull;

import org.parceler.Parcel;

/**
 * represents a coupon
 */
@Parcel
@EqualsAndHashCode
public final class Coupon {

  @NotNull @SerializedName("coupon_id") int mId;

  @NotNull @SerializedName("coupon_user_id") int mCouponUserId;

  @Nullable @SerializedName("title") String mTitle;

  @Nullable @SerializedName("subtitle") String mSubtitle;

  @Nullable @SerializedName("url") String mUrl;

  @Nullable @SerializedName("img_preview") String mImagePreview;

  @Nullable @SerializedName("img_fullsize") String mImageFullsize;

  //not public; instances are created by gson or createDebugCoupon
  Coupon() {}

  /**
   *
   * @return a coupon that is only useful for debugging
   */
  @NonNull
  public static Coupon createDebugCoupon(int id, String title, String subtitle, String url) {

    // mCouponUserId stays 0 and both image fields stay null, so getThumbnailUri returns null for
    // debug coupons.
    Coupon c = new Coupon();

    c.mId = id;
    c.mTitle = title;
    c.mSubtitle = subtitle;
    c.mUrl = url;

    return c;
  }

  /**
   * return a uri object for the url to this coupon's image
   *
   * @return uri for the coupon's image
   */
  public Uri getThumbnailUri() {
    // Null when there is no preview url. The full-size image is not consulted.
    return mImagePreview == null ? null : Uri.parse(mImagePreview);
  }

  public int getId() {
    return mId;
  }

  public int getCouponUserId() {
    return mCouponUserId;
  }

  @Nullable public String getTitle() {
    return mTitle;
  }

  @Nullable public String getSubtitle() {
    return mSubtitle;
  }

  @Nullable public String getUrl() {
    return mUrl;
  }

  @Nullable public String getImagePreview() {
    return mImagePreview;
  }

  @Nullable public String getImageFullsize() {
    return mImageFullsize;
  }

  /**
   * equals and hashCode cover every field, including this one, so changing it while the coupon is
   * a hash key or set member makes it unfindable.
   */
  public void setCouponUserId(int mCouponUserId) {
    this.mCouponUserId = mCouponUserId;
  }
}

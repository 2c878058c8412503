/*
 * Holds one coupon, filled by Gson from the JSON keys named in SerializedName and passed between
 * Android components by Parceler. The fields are package-private so the Coupon$$Parcelable wrapper
 * in this package can read and write them directly. After construction only mCouponUserId can
 * change, through setCouponUserId. equals and hashCode use the id, the user id and the five string
 * fields, and leave out product, create date and UPC.
 */
package org.tordevel.iqkit.model;

import android.net.Uri;

import com.google.gson.annotations.SerializedName;

import javax.annotation.Nullable;

import lombok.NonNull;

import net.sf.oval.constraint.NotNull;

import org.joda.time.DateTime;
import org.parceler.Parcel;

/**
 * Coupon.
 */
@Parcel
public final class Coupon
{
	/**
	 * Id
	 */
	@NotNull
	@SerializedName( "coupon_id" )
	int mId;

	/**
	 * Coupon user id
	 */
	@NotNull
	@SerializedName( "coupon_user_id" )
	int mCouponUserId;

	/**
	 * Title
	 */
	@Nullable
	@SerializedName( "title" )
	String mTitle;

	/**
	 * Subtitle
	 */
	@Nullable
	@SerializedName( "subtitle" )
	String mSubtitle;

	/**
	 * Url
	 */
	@Nullable
	@SerializedName( "url" )
	String mUrl;

	/**
	 * Image preview
	 */
	@Nullable
	@SerializedName( "img_preview" )
	String mImagePreview;

	/**
	 * Image fullsize
	 */
	@Nullable
	@SerializedName( "img_fullsize" )
	String mImageFullsize;

	/**
	 * Product
	 */
	@Nullable
	@SerializedName( "product" )
	Product mProduct;

	/**
	 * Create date
	 */
	@Nullable
	@SerializedName( "created_ts" )
	DateTime mCreateDate;

	/**
	 * UPC (barcode contents)
	 */
	@Nullable
	@SerializedName( "upc" )
	String mUpc;

	/**
	 * Constructor.
	 */
	Coupon()
	{
	}

	/**
	 * @return      Debug coupon with the given data
	 */
	@NonNull
	public static Coupon createDebugCoupon(
		int id,
		String title,
		String subtitle,
		String url
	)
	{
		// A debug coupon keeps mCouponUserId at 0 and leaves the images, product, date and UPC
		// null.
		Coupon c = new Coupon();
		c.mId = id;
		c.mTitle = title;
		c.mSubtitle = subtitle;
		c.mUrl = url;

		return c;
	}

    /**
	 * @return      Uri to the thumbnail.
	 */
	public Uri getThumbnailUri() {

		// A missing preview gives a null Uri instead of being parsed.
		return mImagePreview == null ? null : Uri.parse(mImagePreview);
	}

	/**
	 * @return coupon identifier
	 */
	public int getId() {
		return mId;
	}

	/**
	 * @return sub coupon identifier
	 */
	public int getCouponUserId() {
		return mCouponUserId;
	}

	/**
	 * @return coupon title
	 */
	@Nullable
	public String getTitle() {
		return mTitle;
	}

	/**
	 * @return coupon subtitle
	 */
	@Nullable
	public String getSubtitle() {
		return mSubtitle;
	}

	/**
	 * @return coupon url
	 */
	@Nullable
	public String getUrl() {
		return mUrl;
	}

	/**
	 * @return coupon image preview
	 */
	@Nullable
	public String getImagePreview() {
		return mImagePreview;
	}

	/**
	 * @return coupon image fullsize
	 */
	@Nullable
	public String getImageFullsize() {
		return mImageFullsize;
	}

	@Nullable
	public Product getProduct() {
		return mProduct;
	}

	@Nullable
	public DateTime getCreateDate() {
		return mCreateDate;
	}

	@Nullable
	public String getUpc() {
		return mUpc;
	}

	@Override
	public boolean equals( Object o )
	{
		if ( o == this )
			return true;
		if ( !( o instanceof Coupon ) )
			return false;
		final Coupon other = (Coupon) o;
		// Only ids and the five strings are compared, so two coupons that differ only in product,
		// create date or UPC are equal.
		if ( this.mId != other.mId )
			return false;
		if ( this.mCouponUserId != other.mCouponUserId )
			return false;
		if ( this.mTitle == null ? other.mTitle != null : !this.mTitle.equals( other.mTitle ) )
			return false;
		if ( this.mSubtitle == null ? other.mSubtitle != null : !this.mSubtitle.equals( other.mSubtitle ) )
			return false;
		if ( this.mUrl == null ? other.mUrl != null : !this.mUrl.equals( other.mUrl ) )
			return false;
		if ( this.mImagePreview == null ? other.mImagePreview != null : !this.mImagePreview.equals( other.mImagePreview ) )
			return false;
		if ( this.mImageFullsize == null ? other.mImageFullsize != null : !this.mImageFullsize.equals( other.mImageFullsize ) )
			return false;
		return true;
	}

	@Override
	public int hashCode()
	{
		// The hash mixes the same fields as equals, multiplying by 59 and using 43 for a null
		// string. For example, mId 1 and mCouponUserId 0 give 1*59+1 = 60, then 60*59+0 = 3540,
		// and each null string after that adds 43 to the product, wrapping on int overflow.
		final int PRIME = 59;
		int result = 1;
		result = result * PRIME + this.mId;
		result = result * PRIME + this.mCouponUserId;
		result = result * PRIME + ( this.mTitle == null ? 43 : this.mTitle.hashCode() );
		result = result * PRIME + ( this.mSubtitle == null ? 43 : this.mSubtitle.hashCode() );
		result = result * PRIME + ( this.mUrl == null ? 43 : this.mUrl.hashCode() );
		result = result * PRIME + ( this.mImagePreview == null ? 43 : this.mImagePreview.hashCode() );
		result = result * PRIME + ( this.mImageFullsize == null ? 43 : this.mImageFullsize.hashCode() );
		return result;
	}

	/**
	 * Set the coupon user id.
	 *
	 * @param sparseId New coupon user id
	 */
	public void setCouponUserId( int sparseId )
	{
		// The user id is part of equals and hashCode, so a coupon changed here while held as a
		// HashMap key or in a HashSet is no longer found there.
		mCouponUserId = sparseId;
	}
}

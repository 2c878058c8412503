/*
 * Product record that Gson fills from the JSON key in each SerializedName. Lombok generates
 * getters without the m prefix, such as getId and getAdId, and equals and hashCode over the
 * fields.
 */
package org.tordevel.iqkit.model;

import android.net.Uri;

import com.google.gson.annotations.SerializedName;

import javax.annotation.Nullable;

import lombok.NonNull;

import net.sf.oval.constraint.NotNull;

import org.joda.time.DateTime;
import org.parceler.Parcel;

@lombok.Getter
@lombok.experimental.Accessors(prefix = "m")
@lombok.EqualsAndHashCode
@Parcel
public final class Product {
    @NonNull
    @NotNull
    @SerializedName("id")
    Integer mId;

    @NonNull
    @NotNull
    @SerializedName("adid")
    Integer mAdId;

    @Nullable
    @SerializedName("createdate")
    DateTime mCreateDate;

    @NonNull
    @NotNull
    @SerializedName("title")
    String mTitle;

    @Nullable
    @SerializedName("subtitle")
    String mSubtitle;

    @Nullable
    @SerializedName("thumbnail")
    Uri mThumbnailUri;

    @Nullable
    @SerializedName("coupon")
    Coupon mCoupon;

    /**
     * Product$$Parcelable calls this package-private no-argument constructor to build an empty
     * product and then sets its fields.
     */
    Product() {
    }

}

/*
 * Carries a Coupon through an Android Parcel. It writes a presence flag followed by seven fields
 * and rebuilds the Coupon field by field on the way back. CREATOR lets the platform rebuild
 * wrappers, and getParcel hands back the Coupon inside.
 */
package org.tordevel.iqkit.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class Coupon$$Parcelable implements Parcelable, ParcelWrapper<Coupon> {

    private Coupon coupon;

    /**
     * The platform finds this public static field by name when it rebuilds a Coupon$$Parcelable
     * from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new Coupon$$Parcelable.Creator();

    @SuppressWarnings("unchecked")
    public Coupon$$Parcelable(Parcel parcel$$5) {
        // A flag of -1 marks a null coupon, so a wrapper written around null reads back as null;
        // any other flag value leads to reading the fields.
        this.coupon = parcel$$5.readInt() == -1?null:this.readCoupon(parcel$$5);
    }

    public Coupon$$Parcelable(Coupon coupon) {
        this.coupon = coupon;
    }

    public void writeToParcel(Parcel parcel$$4, int flags) {
        if(this.coupon == null) {
            parcel$$4.writeInt(-1);
        } else {
            parcel$$4.writeInt(1);
            this.writeCoupon(this.coupon, parcel$$4, flags);
        }
    }

    @SuppressWarnings("unchecked")
    private Coupon readCoupon(Parcel parcel$$5) {
        // Fields are read in exactly the order writeCoupon writes them. Parcel keeps no field
        // names, so reordering either side, or adding a field to only one side, shifts every later
        // value into the wrong field.
        Coupon coupon$$0 = new Coupon();
        coupon$$0.mUrl = parcel$$5.readString();
        coupon$$0.mId = parcel$$5.readInt();
        coupon$$0.mSubtitle = parcel$$5.readString();
        coupon$$0.mTitle = parcel$$5.readString();
        coupon$$0.mCouponUserId = parcel$$5.readInt();
        coupon$$0.mImagePreview = parcel$$5.readString();
        coupon$$0.mImageFullsize = parcel$$5.readString();
        return coupon$$0;
    }

    private void writeCoupon(Coupon coupon$$1, Parcel parcel$$6, int flags) {
        parcel$$6.writeString(coupon$$1.mUrl);
        parcel$$6.writeInt(coupon$$1.mId);
        parcel$$6.writeString(coupon$$1.mSubtitle);
        parcel$$6.writeString(coupon$$1.mTitle);
        parcel$$6.writeInt(coupon$$1.mCouponUserId);
        parcel$$6.writeString(coupon$$1.mImagePreview);
        parcel$$6.writeString(coupon$$1.mImageFullsize);
    }

    public int describeContents() {
        return 0;
    }

    @Override
    public Coupon getParcel() {
        return this.coupon;
    }

    private static final class Creator implements Parcelable.Creator<Coupon$$Parcelable> {

        private Creator() {
        }

        @Override
        public Coupon$$Parcelable createFromParcel(Parcel parcel$$7) {
            return new Coupon$$Parcelable(parcel$$7);
        }

        @Override
        public Coupon$$Parcelable[] newArray(int size) {
            return new Coupon$$Parcelable[size];
        }
    }
}

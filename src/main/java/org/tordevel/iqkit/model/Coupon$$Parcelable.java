/*
 * Copies a Coupon into an Android Parcel and back, and wraps it as a Parcelable. writeToParcel and
 * the Creator each start a new IdentityCollection and hand off to the static write and read
 * methods. Those methods can also take a shared collection, so an instance met more than once is
 * written once and then referred to by its integer key. read has to consume the fields in exactly
 * the order write emits them.
 */
package org.tordevel.iqkit.model;

import android.os.Parcelable;

public class Coupon$$Parcelable
    implements android.os.Parcelable, org.parceler.ParcelWrapper<org.tordevel.iqkit.model.Coupon>
{

    /**
     * The wrapped coupon; the constructor sets it, writeToParcel serializes it, and getParcel
     * returns it.
     */
    private org.tordevel.iqkit.model.Coupon coupon;

    public Coupon$$Parcelable(org.tordevel.iqkit.model.Coupon coupon) {
        this.coupon = coupon;
    }

    @Override
    public int describeContents() {
        return  0;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel, int flags) {
        write(coupon, parcel, flags, new org.parceler.IdentityCollection());
    }

    public static void write(org.tordevel.iqkit.model.Coupon object, android.os.Parcel parcel, int flags, org.parceler.IdentityCollection identitySet) {
        // getKey gives -1 for an instance not yet written; a known instance is written as its key
        // alone, so the reader returns the object it already built.
        int identity = identitySet.getKey(object);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            // The new key goes out ahead of the fields so that read can register the instance
            // under the same number before it fills it in.
            parcel.writeInt(identitySet.put(object));
            parcel.writeString(object.mUrl);
            parcel.writeInt(object.mId);
            parcel.writeString(object.mSubtitle);
            parcel.writeString(object.mTitle);
            parcel.writeInt(object.mCouponUserId);
            parcel.writeString(object.mImagePreview);
            parcel.writeString(object.mImageFullsize);
            // The nested Product is written as the Parcelable that Parcels.wrap produces, and read
            // restores it through Parcels.unwrap.
            parcel.writeParcelable(org.parceler.Parcels.wrap(object.mProduct), flags);
            // The creation date goes through Java serialization, and read casts it back to a Joda
            // DateTime.
            parcel.writeSerializable(object.mCreateDate);
            parcel.writeString(object.mUpc);
        }
    }

    @Override
    public org.tordevel.iqkit.model.Coupon getParcel() {
        return coupon;
    }
    public static final Creator CREATOR = new Creator();

    public static org.tordevel.iqkit.model.Coupon read(android.os.Parcel parcel, org.parceler.IdentityCollection identityMap) {
        org.tordevel.iqkit.model.Coupon coupon;
        int identity = parcel.readInt();
        // A key seen before is either an object still being built, which means a reference loop
        // and throws, or a finished object that is returned as is.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (org.tordevel.iqkit.model.Coupon) identityMap.get(identity);
        }
        // The slot is reserved and filled with the empty Coupon before any field is read, so later
        // references to this key resolve to this instance.
        int reservation = identityMap.reserve();
        coupon = new org.tordevel.iqkit.model.Coupon();
        identityMap.put(reservation, coupon);
        coupon.mUrl = parcel.readString();
        coupon.mId = parcel.readInt();
        coupon.mSubtitle = parcel.readString();
        coupon.mTitle = parcel.readString();
        coupon.mCouponUserId = parcel.readInt();
        coupon.mImagePreview = parcel.readString();
        coupon.mImageFullsize = parcel.readString();
        coupon.mProduct = (org.tordevel.iqkit.model.Product) org.parceler.Parcels.unwrap(parcel.readParcelable(Coupon$$Parcelable.class.getClassLoader()));
        coupon.mCreateDate = (org.joda.time.DateTime) parcel.readSerializable();
        coupon.mUpc = parcel.readString();
        return coupon;
    }

    public static final class Creator
        implements Parcelable.Creator<Coupon$$Parcelable>
    {

        @Override
        public Coupon$$Parcelable createFromParcel(android.os.Parcel parcel) {
            // Each top-level unparcel gets its own identity map, so keys from one parcel never mix
            // with another.
            return new Coupon$$Parcelable(Coupon$$Parcelable.read(parcel, new org.parceler.IdentityCollection()));
        }

        @Override
        public Coupon$$Parcelable[] newArray(int size) {
            return new Coupon$$Parcelable[size];
        }
    }

}

/*
 * Carries a Coupon across an Android Parcel using Parceler's IdentityCollection, so an object that
 * appears more than once is written in full only once. write puts down an identity key and, the
 * first time that coupon is seen, its ten fields in a fixed order. read takes the key and either
 * returns the instance already built for it or builds a new one, reading the fields back in
 * exactly the same order. writeToParcel and Creator.createFromParcel each start with a fresh
 * IdentityCollection, and the nested Product goes through Parcels.wrap and unwrap.
 */
package org.tordevel.iqkit.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Coupon$$Parcelable
    implements Parcelable, ParcelWrapper<org.tordevel.iqkit.model.Coupon>
{
    private org.tordevel.iqkit.model.Coupon coupon$$2;
    public static final Coupon$$Parcelable.Creator CREATOR = new Coupon$$Parcelable.Creator();

    public Coupon$$Parcelable(org.tordevel.iqkit.model.Coupon coupon$$4)
    {
        coupon$$2 = coupon$$4;
    }

    public static void write(org.tordevel.iqkit.model.Coupon coupon, Parcel parcel, int flags, IdentityCollection collection)
    {
        // getKey gives -1 for a coupon not yet written; a repeated reference writes only its key,
        // so read can hand back the same instance.
        int identity = collection.getKey(coupon);
        if(identity != -1)
        {
            parcel.writeInt(identity);
        } else
        {
            // put registers the coupon and returns its new key; the field order below must match
            // read exactly, or every later value lands on the wrong field.
            parcel.writeInt(collection.put(coupon));
            parcel.writeString(coupon.mUrl);
            parcel.writeInt(coupon.mId);
            parcel.writeString(coupon.mSubtitle);
            parcel.writeString(coupon.mTitle);
            parcel.writeInt(coupon.mCouponUserId);
            parcel.writeString(coupon.mImagePreview);
            parcel.writeString(coupon.mImageFullsize);
            // The Product is wrapped in its own Parcelable, while the Joda DateTime goes through
            // Java serialization.
            parcel.writeParcelable(org.parceler.Parcels.wrap(coupon.mProduct), flags);
            parcel.writeSerializable(coupon.mCreateDate);
            parcel.writeString(coupon.mUpc);
        }
    }

    public int describeContents()
    {
        return 0;
    }

    @Override
    public org.tordevel.iqkit.model.Coupon getParcel()
    {
        return coupon$$2;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        // A new collection per top-level write keeps identity keys scoped to this one parcel.
        write(coupon$$2, parcel, flags, new IdentityCollection());
    }

    public static org.tordevel.iqkit.model.Coupon read(Parcel parcel, IdentityCollection collection)
    {
        int identity = parcel.readInt();
        org.tordevel.iqkit.model.Coupon coupon;
        // A key that is reserved but not yet filled means the instance is still being built, so
        // deserialization stops.
        if(collection.containsKey(identity))
        {
            if(collection.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            coupon = (org.tordevel.iqkit.model.Coupon)collection.get(identity);
        } else
        {
            // Reserving the key and storing the empty coupon before reading fields lets any nested
            // reference to this key resolve to this instance instead of recursing.
            int reservation = collection.reserve();
            coupon = new org.tordevel.iqkit.model.Coupon();
            collection.put(reservation, coupon);
            coupon.mUrl = parcel.readString();
            coupon.mId = parcel.readInt();
            coupon.mSubtitle = parcel.readString();
            coupon.mTitle = parcel.readString();
            coupon.mCouponUserId = parcel.readInt();
            coupon.mImagePreview = parcel.readString();
            coupon.mImageFullsize = parcel.readString();
            // This wrapper's class loader is used to find the nested Parcelable's creator.
            coupon.mProduct = (org.tordevel.iqkit.model.Product) org.parceler.Parcels.unwrap(parcel.readParcelable(Coupon$$Parcelable.class.getClassLoader()));
            coupon.mCreateDate = (org.joda.time.DateTime) parcel.readSerializable();
            coupon.mUpc = parcel.readString();
        }
        return coupon;
    }

    public static final class Creator
        implements android.os.Parcelable.Creator<Coupon$$Parcelable>
    {

        @Override
        public Coupon$$Parcelable createFromParcel(Parcel parcel)
        {
            // Each top-level read starts its own identity collection, matching writeToParcel.
            return new Coupon$$Parcelable(Coupon$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public Coupon$$Parcelable[] newArray(int size)
        {
            return new Coupon$$Parcelable[size];
        }

    }

}

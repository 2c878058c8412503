/*
 * Copies a Product into an Android Parcel and rebuilds it from one, writing create date, ad id,
 * id, subtitle, title, thumbnail Uri and coupon in that order. Each Integer id is written after an
 * int marker, and the coupon is wrapped with Parcels.wrap when written and unwrapped when read.
 * The constructor and writeToParcel must keep the same order, because swapping the two ids in only
 * one of them would silently exchange their values.
 */
package org.tordevel.iqkit.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import org.joda.time.DateTime;
import org.parceler.ParcelWrapper;
import org.parceler.Parcels;

public class Product$$Parcelable implements Parcelable, ParcelWrapper<Product> {

    public static final ParcelableCreator CREATOR = new ParcelableCreator();
    private Product product;

    public Product$$Parcelable(Parcel in)
    {
        product = new Product();
        product.mCreateDate = (DateTime) in.readSerializable();
        // a negative marker stands for a null id
        int i = in.readInt();
        product.mAdId = i < 0 ? null : in.readInt();
        i = in.readInt();
        // With an ad id of 7 and a null id, the stream holds 1, 7, -1, so the second marker gives
        // null and no value is read after it.
        product.mId = i < 0 ? null : in.readInt();

        product.mSubtitle = in.readString();
        product.mTitle = in.readString();
        product.mThumbnailUri = (Uri) in.readParcelable(Uri.class.getClassLoader());
        // The wrapper class's own class loader is used to read the Parcelable written for the
        // coupon, and Parcels.unwrap then returns the Coupon inside it.
        product.mCoupon = (Coupon) Parcels.unwrap(in.readParcelable(Product$$Parcelable.class.getClassLoader()));
    }

    public Product$$Parcelable(Product product)
    {
        this.product = product;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeSerializable(product.mCreateDate);
        if (product.mAdId == null)
        {
            dest.writeInt(-1);
        }
        else
        {
            dest.writeInt(1);
            dest.writeInt(product.mAdId);
        }

        if (product.mId == null)
        {
            dest.writeInt(-1);
        }
        else
        {
            dest.writeInt(1);
            dest.writeInt(product.mId);
        }

        dest.writeString(product.mSubtitle);
        dest.writeString(product.mTitle);
        dest.writeParcelable(product.mThumbnailUri, flags);
        dest.writeParcelable(Parcels.wrap(product.mCoupon), flags);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public Product getParcel()
    {
        return product;
    }

    private static final class ParcelableCreator implements Parcelable.Creator<Product$$Parcelable>
    {
        @Override
        public Product$$Parcelable createFromParcel(Parcel in)
        {
            return new Product$$Parcelable(in);
        }

        @Override
        public Product$$Parcelable[] newArray(int size)
        {
            return new Product$$Parcelable[size];
        }
    }

}

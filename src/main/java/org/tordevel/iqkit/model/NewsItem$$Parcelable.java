/*
 * Converts a NewsItem to and from an Android Parcel and wraps it as a Parcelable. write records
 * the item in an IdentityCollection, then writes its eight fields in a fixed order; read consumes
 * them in exactly that order. Because many fields share a type, a mismatch in order swaps values
 * silently rather than failing: exchanging the mId and mSubtitle lines in only one method would
 * put each string in the other field. A repeated instance within one parcel is written as its key
 * alone and read back as the same object.
 */
package org.tordevel.iqkit.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import org.joda.time.DateTime;
import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class NewsItem$$Parcelable
    implements Parcelable, ParcelWrapper<org.tordevel.iqkit.model.NewsItem>
{

  private NewsItem newsItem$$0;

  public NewsItem$$Parcelable(NewsItem newsItem$$2) {
    newsItem$$0 = newsItem$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    // A new map per top-level write keeps keys local to this parcel and in step with the new map
    // CREATOR reads with.
    write(newsItem$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(NewsItem newsItem$$1, Parcel parcel$$1, int flags, IdentityCollection identityMap$$0) {
    int identity$$0 = identityMap$$0 .getKey(newsItem$$1);
    // getKey returns -1 for an instance not yet written; otherwise only its earlier key is stored.
    if (identity$$0 != -1) {
      parcel$$1 .writeInt(identity$$0);
    } else {
      parcel$$1 .writeInt(identityMap$$0 .put(newsItem$$1));
      // DateTime is stored through Java serialization, so read must cast readSerializable back to
      // DateTime.
      parcel$$1 .writeSerializable(newsItem$$1.mCreateDate);
      parcel$$1 .writeString(newsItem$$1.mId);
      parcel$$1 .writeString(newsItem$$1.mSubtitle);
      parcel$$1 .writeString(newsItem$$1.mTitle);
      // writeParcelable handles a null Uri, so null URIs round-trip as null.
      parcel$$1 .writeParcelable(newsItem$$1.mThumbnailUri, flags);
      parcel$$1 .writeParcelable(newsItem$$1.mUri, flags);
      parcel$$1 .writeString(newsItem$$1.mDesc);
      parcel$$1 .writeParcelable(newsItem$$1.mImageUri, flags);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public org.tordevel.iqkit.model.NewsItem getParcel() {
    return newsItem$$0;
  }

  public static org.tordevel.iqkit.model.NewsItem read(Parcel parcel$$3, IdentityCollection identityMap$$2) {
    int identity$$2 = parcel$$3 .readInt();
    if (identityMap$$2 .containsKey(identity$$2)) {
      // A reserved key means this item is still being built higher up the read, so no finished
      // instance exists to return.
      if (identityMap$$2 .isReserved(identity$$2)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return ((NewsItem) identityMap$$2 .get(identity$$2));
    } else {
      int key$$3 = identityMap$$2 .reserve();
      NewsItem newsItem$$3 = new NewsItem();
      // The empty item is registered before its fields are read, so the key maps to this instance
      // from here on.
      identityMap$$2 .put(key$$3, newsItem$$3);
      org.joda.time.DateTime dateTime$$0 = null;
      dateTime$$0 = (DateTime) parcel$$3 .readSerializable();
      newsItem$$3.mCreateDate = dateTime$$0;
      String string$$0 = null;
      string$$0 = parcel$$3 .readString();
      newsItem$$3.mId = string$$0;
      String string$$1 = null;
      string$$1 = parcel$$3 .readString();
      newsItem$$3.mSubtitle = string$$1;
      String string$$2 = null;
      string$$2 = parcel$$3 .readString();
      newsItem$$3.mTitle = string$$2;
      android.net.Uri uRI$$0 = null;
      // The class loader lets readParcelable find the Uri class when rebuilding it.
      uRI$$0 = ((android.net.Uri) parcel$$3 .readParcelable(org.tordevel.iqkit.model.NewsItem$$Parcelable.class.getClassLoader()));
      newsItem$$3.mThumbnailUri = uRI$$0;
      android.net.Uri uRI$$1 = null;
      uRI$$1 = ((android.net.Uri) parcel$$3 .readParcelable(org.tordevel.iqkit.model.NewsItem$$Parcelable.class.getClassLoader()));
      newsItem$$3.mUri = uRI$$1;
      String string$$3 = null;
      string$$3 = parcel$$3 .readString();
      newsItem$$3.mDesc = string$$3;
      android.net.Uri uRI$$2 = null;
      uRI$$2 = ((android.net.Uri) parcel$$3 .readParcelable(org.tordevel.iqkit.model.NewsItem$$Parcelable.class.getClassLoader()));
      newsItem$$3.mImageUri = uRI$$2;
      return newsItem$$3;
    }
  }

  @SuppressWarnings("UnusedDeclaration")
  public final static Creator$$3 CREATOR = new Creator$$3();

  public static final class Creator$$3 implements Parcelable.Creator<NewsItem$$Parcelable> {

    @Override
    public NewsItem$$Parcelable createFromParcel(Parcel parcel$$3) {
      // Each top-level read starts with an empty identity map, since keys from another parcel mean
      // nothing here.
      return new NewsItem$$Parcelable(NewsItem$$Parcelable.read(parcel$$3, new IdentityCollection()));
    }

    @Override
    public NewsItem$$Parcelable[] newArray(int size) {
      return new NewsItem$$Parcelable[size];
    }
  }
}

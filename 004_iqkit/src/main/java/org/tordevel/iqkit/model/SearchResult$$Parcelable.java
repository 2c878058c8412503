/*
 * Wraps a SearchResult so it can travel through an Android Parcel, writing and reading its fields
 * in one fixed order. The static write and read methods share an IdentityCollection: write sends a
 * known key in place of fields when that instance was written before in the same pass, and read
 * returns the instance it built earlier for a key it has seen. Creator$$1 rebuilds a wrapper from
 * a parcel through read with a fresh collection, and writeToParcel starts write with a fresh one.
 * A Parcel carries no field names, so read must consume values in exactly the order write emits
 * them.
 */
package org.tordevel.iqkit.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

@SuppressWarnings({"unchecked", "ConstantConditions"})
public class SearchResult$$Parcelable
    implements Parcelable, ParcelWrapper<org.tordevel.iqkit.model.SearchResult>
{

  // The wrapped model; getParcel hands back this same reference.
  private org.tordevel.iqkit.model.SearchResult searchResult$$0;

  public SearchResult$$Parcelable(org.tordevel.iqkit.model.SearchResult searchResult$$2) {
    searchResult$$0 = searchResult$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$2, int flags) {
    write(searchResult$$0, parcel$$2, flags, new IdentityCollection());
  }

  public static void write(org.tordevel.iqkit.model.SearchResult searchResult, Parcel parcel$$3, int flags, IdentityCollection identity$$1) {
    // The code treats -1 as "not yet written in this pass".
    int key$$1 = identity$$1.getKey(searchResult);
    if (key$$1 != -1) {
      // A repeat instance is written as its key alone, with no fields after it.
      parcel$$3.writeInt(key$$1);
    } else {
      // put registers the instance and yields the key written ahead of its fields, which read
      // later matches against.
      int identity$$0 = identity$$1.put(searchResult);
      parcel$$3.writeInt(identity$$0);
      parcel$$3.writeString(searchResult.mSearchbarTitle);
      parcel$$3.writeInt(searchResult.mFavourite ? 1 : 0);
      org.tordevel.iqkit.model.SearchResult.TriggerType tmpMTriggerType = searchResult.mTriggerType;
      // The enum goes by constant name, null as a null string; read maps it back with
      // Enum.valueOf, so constant names must agree on both sides.
      parcel$$3.writeString(tmpMTriggerType == null ? null : tmpMTriggerType.name());
      parcel$$3.writeString(searchResult.mMatchedUrl);
      parcel$$3.writeString(searchResult.mPayload);
      // Date goes through Java serialization, and read casts it back to Date.
      parcel$$3.writeSerializable(searchResult.mLastUpdatedDate);
      parcel$$3.writeString(searchResult.mHtml);
      parcel$$3.writeString(searchResult.mTriggerId);
      // A nullable Integer takes a flag: -1 for null, or 1 followed by the value.
      if (searchResult.mFrame == null) {
        parcel$$3.writeInt(-1);
      } else {
        parcel$$3.writeInt(1);
        parcel$$3.writeInt(searchResult.mFrame);
      }
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public org.tordevel.iqkit.model.SearchResult getParcel() {
    return searchResult$$0;
  }

  public static final Creator$$1 CREATOR = new Creator$$1();

  public static final class Creator$$1 implements Parcelable.Creator<SearchResult$$Parcelable> {
    @Override
    public SearchResult$$Parcelable createFromParcel(Parcel parcel$$0) {
      return new SearchResult$$Parcelable(SearchResult$$Parcelable.read(parcel$$0, new IdentityCollection()));
    }

    @Override
    public SearchResult$$Parcelable[] newArray(int size) {
      return new SearchResult$$Parcelable[size];
    }
  }

  public static org.tordevel.iqkit.model.SearchResult read(Parcel parcel$$0, IdentityCollection identity$$0) {
    int key$$0 = parcel$$0.readInt();
    // A known key means the instance was built earlier in this read, so no fields follow it in the
    // parcel.
    if (identity$$0.containsKey(key$$0)) {
      // A key that is reserved but still unfilled points back at an instance still being built, so
      // read throws.
      if (identity$$0.isReserved(key$$0)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (SearchResult) identity$$0.get(key$$0);
    } else {
      // The key is reserved before construction so that it matches the key write assigned to this
      // instance.
      int reservation$$0 = identity$$0.reserve();
      org.tordevel.iqkit.model.SearchResult searchResult;

      searchResult = new org.tordevel.iqkit.model.SearchResult();

      // Registering before the fields are read lets a later occurrence of the same key return this
      // object.
      identity$$0.put(reservation$$0, searchResult);
      searchResult.mSearchbarTitle = parcel$$0.readString();
      // Only the value 1 reads as true, matching write's 1/0 encoding.
      searchResult.mFavourite = parcel$$0.readInt() == 1;
      String tmpMTriggerType = parcel$$0.readString();
      searchResult.mTriggerType = tmpMTriggerType == null ? null : (org.tordevel.iqkit.model.SearchResult.TriggerType) Enum.valueOf(org.tordevel.iqkit.model.SearchResult.TriggerType.class, tmpMTriggerType);
      searchResult.mMatchedUrl = parcel$$0.readString();
      searchResult.mPayload = parcel$$0.readString();
      searchResult.mLastUpdatedDate = (java.util.Date) parcel$$0.readSerializable();
      searchResult.mHtml = parcel$$0.readString();
      searchResult.mTriggerId = parcel$$0.readString();
      int int$$0 = parcel$$0.readInt();
      // Any negative flag gives null without reading another int; a flag of 1 followed by 42 gives
      // 42.
      java.lang.Integer tmpMFrame = int$$0 < 0 ? null : parcel$$0.readInt();
      searchResult.mFrame = tmpMFrame;
      return searchResult;
    }
  }

}

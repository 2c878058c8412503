/*
 * Copies a SearchResult into an Android Parcel and back, and wraps it as a Parcelable. Fields that
 * a Parcel cannot hold directly get a fixed encoding. The boolean becomes an int, the enum becomes
 * its name, the Date is serialized, and the nullable Integer frame carries a marker in front.
 * Shared instances are tracked through an IdentityCollection, as in the other wrappers. read must
 * decode the fields in the same order and with the same encodings that write uses.
 */
package org.tordevel.iqkit.model;

import android.os.Parcelable;

public class SearchResult$$Parcelable
    implements android.os.Parcelable, org.parceler.ParcelWrapper<org.tordevel.iqkit.model.SearchResult>
{

    private org.tordevel.iqkit.model.SearchResult searchResult;

    public SearchResult$$Parcelable(org.tordevel.iqkit.model.SearchResult searchResult) {
        this.searchResult = searchResult;
    }

    @Override
    public int describeContents() {
        return  0;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel, int flags) {
        write(searchResult, parcel, flags, new org.parceler.IdentityCollection());
    }

    public static void write(org.tordevel.iqkit.model.SearchResult object, android.os.Parcel parcel, int flags, org.parceler.IdentityCollection identitySet) {
        int identity = identitySet.getKey(object);
        // Only the key is written for an object already in identitySet, and the reader then maps
        // it back to the instance it built earlier.
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identitySet.put(object));
            parcel.writeString(object.mSearchbarTitle);
            // The boolean is written as 1 or 0, and read treats only 1 as true.
            parcel.writeInt(object.mFavourite ? 1 : 0);
            // The enum is stored by its constant name, and null is stored as a null string. On
            // read, Enum.valueOf throws IllegalArgumentException if the name is not a TriggerType
            // constant.
            parcel.writeString(object.mTriggerType == null ? null : object.mTriggerType.name());
            parcel.writeString(object.mMatchedUrl);
            parcel.writeString(object.mPayload);
            // The last-updated Date goes through Java serialization and is cast back to
            // java.util.Date on read.
            parcel.writeSerializable(object.mLastUpdatedDate);
            parcel.writeString(object.mHtml);
            parcel.writeString(object.mTriggerId);
            // The nullable frame is written as a marker plus an optional value: null writes only
            // -1, and a frame of 5 writes 1 and then 5.
            if (object.mFrame == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(object.mFrame);
            }
        }
    }

    @Override
    public org.tordevel.iqkit.model.SearchResult getParcel() {
        return searchResult;
    }
    public static final Creator CREATOR = new Creator();

    public static org.tordevel.iqkit.model.SearchResult read(android.os.Parcel parcel, org.parceler.IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (org.tordevel.iqkit.model.SearchResult) identityMap.get(identity);
        }
        int reservation = identityMap.reserve();
        org.tordevel.iqkit.model.SearchResult searchResult;
        searchResult = new org.tordevel.iqkit.model.SearchResult();
        // Registering the instance before reading its fields keeps back-references to this key
        // pointed at this object.
        identityMap.put(reservation, searchResult);
        searchResult.mSearchbarTitle = parcel.readString();
        searchResult.mFavourite = parcel.readInt() == 1;
        String triggerTypeName = parcel.readString();
        searchResult.mTriggerType = triggerTypeName == null ? null : Enum.valueOf(org.tordevel.iqkit.model.SearchResult.TriggerType.class, triggerTypeName);
        searchResult.mMatchedUrl = parcel.readString();
        searchResult.mPayload = parcel.readString();
        searchResult.mLastUpdatedDate = (java.util.Date) parcel.readSerializable();
        searchResult.mHtml = parcel.readString();
        searchResult.mTriggerId = parcel.readString();
        int frameFlag = parcel.readInt();
        // A negative marker restores null without reading another int. Any other marker is
        // followed by the frame value itself.
        searchResult.mFrame = frameFlag < 0 ? null : Integer.valueOf(parcel.readInt());
        return searchResult;
    }

    public static final class Creator
        implements Parcelable.Creator<SearchResult$$Parcelable>
    {

        @Override
        public SearchResult$$Parcelable createFromParcel(android.os.Parcel parcel) {
            // Each top-level unparcel starts with an empty identity map, matching the new
            // collection that writeToParcel creates.
            return new SearchResult$$Parcelable(SearchResult$$Parcelable.read(parcel, new org.parceler.IdentityCollection()));
        }

        @Override
        public SearchResult$$Parcelable[] newArray(int size) {
            return new SearchResult$$Parcelable[size];
        }
    }

}

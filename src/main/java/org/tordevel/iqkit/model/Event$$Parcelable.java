/*
 * Parceler wrapper that lets an Event travel in an Android Parcel. write emits an identity key
 * and, the first time it sees an instance, that instance's four fields. read consumes the same
 * sequence in the same order and rebuilds the Event, reusing an instance whose key it has already
 * met. CREATOR starts each parcel with a fresh IdentityCollection.
 */
package org.tordevel.iqkit.model;

import android.os.Parcelable;

public class Event$$Parcelable
    implements android.os.Parcelable, org.parceler.ParcelWrapper<org.tordevel.iqkit.model.Event>
{

    private org.tordevel.iqkit.model.Event event;

    public Event$$Parcelable(org.tordevel.iqkit.model.Event event) {
        this.event = event;
    }

    @Override
    public int describeContents() {
        return  0;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel, int flags) {
        write(event, parcel, flags, new org.parceler.IdentityCollection());
    }

    public static void write(org.tordevel.iqkit.model.Event object, android.os.Parcel parcel, int flags, org.parceler.IdentityCollection identitySet) {
        // A key of -1 means this instance has not been written yet. A repeated instance writes
        // only its key, so the reader returns the Event it already built.
        int identity = identitySet.getKey(object);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identitySet.put(object));
            parcel.writeString(object.mCategory);
            parcel.writeString(object.mAction);
            parcel.writeString(object.mLabel);
            // The nullable Long is written as a flag, -1 for null or 1 followed by the value,
            // because a Parcel has no null long.
            if (object.mValue == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeLong(object.mValue);
            }
        }
    }

    @Override
    public org.tordevel.iqkit.model.Event getParcel() {
        return event;
    }
    public static final Creator CREATOR = new Creator();

    public static org.tordevel.iqkit.model.Event read(android.os.Parcel parcel, org.parceler.IdentityCollection identityMap) {
        org.tordevel.iqkit.model.Event event;
        int identity = parcel.readInt();
        // A known key that is still reserved means its Event is only partly built, which is a
        // reference loop that cannot be resolved.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (org.tordevel.iqkit.model.Event) identityMap.get(identity);
        }
        // The new Event is registered before its fields are read, so later references to the same
        // key find it.
        int reservation = identityMap.reserve();
        event = new org.tordevel.iqkit.model.Event();
        identityMap.put(reservation, event);
        event.mCategory = parcel.readString();
        event.mAction = parcel.readString();
        event.mLabel = parcel.readString();
        int valueFlag = parcel.readInt();
        event.mValue = (valueFlag < 0 ? null : parcel.readLong());
        return event;
    }

    public static final class Creator
        implements Parcelable.Creator<Event$$Parcelable>
    {

        @Override
        public Event$$Parcelable createFromParcel(android.os.Parcel parcel) {
            return new Event$$Parcelable(Event$$Parcelable.read(parcel, new org.parceler.IdentityCollection()));
        }

        @Override
        public Event$$Parcelable[] newArray(int size) {
            return new Event$$Parcelable[size];
        }
    }

}

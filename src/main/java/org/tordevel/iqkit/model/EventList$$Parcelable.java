/*
 * Copies an EventList, which is a list of Event objects, into an Android Parcel and back through
 * Event$$Parcelable. The top-level entry points each make a new IdentityCollection. The static
 * write and read pass that collection down to every Event, so an Event that appears several times
 * is stored once and comes back as one shared instance. A size prefix comes before the elements,
 * and read relies on it to know how many Event records follow.
 */
package org.tordevel.iqkit.model;

import android.os.Parcelable;

public class EventList$$Parcelable
    implements android.os.Parcelable, org.parceler.ParcelWrapper<org.tordevel.iqkit.model.EventList>
{

    private org.tordevel.iqkit.model.EventList eventList;

    public EventList$$Parcelable(org.tordevel.iqkit.model.EventList eventList) {
        this.eventList = eventList;
    }

    @Override
    public int describeContents() {
        return  0;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel, int flags) {
        write(eventList, parcel, flags, new org.parceler.IdentityCollection());
    }

    public static void write(org.tordevel.iqkit.model.EventList object, android.os.Parcel parcel, int flags, org.parceler.IdentityCollection identitySet) {
        int identity = identitySet.getKey(object);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identitySet.put(object));
            // A null list is written as size -1, which keeps it distinct from an empty list
            // written as 0. For example, three events produce 3 followed by three Event records,
            // and null produces only -1.
            if (object.mEvents == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(object.mEvents.size());
                for (org.tordevel.iqkit.model.Event event: object.mEvents) {
                    // Passing the same identitySet means a repeated Event is written in full only
                    // the first time, and after that only as its key.
                    Event$$Parcelable.write(event, parcel, flags, identitySet);
                }
            }
        }
    }

    @Override
    public org.tordevel.iqkit.model.EventList getParcel() {
        return eventList;
    }
    public static final Creator CREATOR = new Creator();

    public static org.tordevel.iqkit.model.EventList read(android.os.Parcel parcel, org.parceler.IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (org.tordevel.iqkit.model.EventList) identityMap.get(identity);
        }
        int reservation = identityMap.reserve();
        org.tordevel.iqkit.model.EventList eventList;
        eventList = new org.tordevel.iqkit.model.EventList();
        // The list object is registered before its children are read, so an Event that refers back
        // to this list gets this instance.
        identityMap.put(reservation, eventList);
        int size = parcel.readInt();
        // For a negative size the list stays null and the loop is skipped because 0 < -1 is false,
        // so add is never called on null.
        java.util.ArrayList<org.tordevel.iqkit.model.Event> list = (size < 0 ? null : new java.util.ArrayList<org.tordevel.iqkit.model.Event>(size));
        for (int i = 0; (i<size); i++) {
            org.tordevel.iqkit.model.Event event;
            // The shared identityMap lets an Event key seen earlier return the same object instead
            // of a copy.
            event = Event$$Parcelable.read(parcel, identityMap);
            list.add(event);
        }
        eventList.mEvents = list;
        return eventList;
    }

    public static final class Creator
        implements Parcelable.Creator<EventList$$Parcelable>
    {

        @Override
        public EventList$$Parcelable createFromParcel(android.os.Parcel parcel) {
            return new EventList$$Parcelable(EventList$$Parcelable.read(parcel, new org.parceler.IdentityCollection()));
        }

        @Override
        public EventList$$Parcelable[] newArray(int size) {
            return new EventList$$Parcelable[size];
        }
    }

}

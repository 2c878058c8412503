/*
 * Converts an EventList to and from an Android Parcel and wraps it as a Parcelable. The static
 * write and read share an IdentityCollection that gives each handled instance an integer key, so
 * an object reached twice is stored once and restored as one shared instance. read must consume
 * ints in write's order: key, count, then each event via Event$$Parcelable.
 */
package org.tordevel.iqkit.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class EventList$$Parcelable
    implements Parcelable, ParcelWrapper<org.tordevel.iqkit.model.EventList>
{

  private EventList eventList$$0;

  public EventList$$Parcelable(EventList eventList$$2) {
    eventList$$0 = eventList$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    // A fresh map per top-level write scopes keys to this one parcel, matching the fresh map
    // CREATOR uses when reading.
    write(eventList$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(EventList eventList$$1, Parcel parcel$$1, int flags, IdentityCollection identityMap$$0) {
    int identity$$0 = identityMap$$0 .getKey(eventList$$1);
    // getKey gives -1 for an unseen instance; a seen one is written as its key alone, with no
    // fields.
    if (identity$$0 != -1) {
      parcel$$1 .writeInt(identity$$0);
    } else {
      parcel$$1 .writeInt(identityMap$$0 .put(eventList$$1));
      if (eventList$$1.mEvents == null) {
        // A count of -1 marks a null list, and read turns any negative count back into null.
        parcel$$1 .writeInt(-1);
      } else {
        parcel$$1 .writeInt(eventList$$1.mEvents.size());
        for (org.tordevel.iqkit.model.Event event : eventList$$1.mEvents) {
          // Passing the same map lets an event already written elsewhere in this parcel be stored
          // as a key only.
          Event$$Parcelable.write(event, parcel$$1, flags, identityMap$$0);
        }
      }
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public org.tordevel.iqkit.model.EventList getParcel() {
    return eventList$$0;
  }

  public static org.tordevel.iqkit.model.EventList read(Parcel parcel$$3, IdentityCollection identityMap$$2) {
    int identity$$2 = parcel$$3 .readInt();
    if (identityMap$$2 .containsKey(identity$$2)) {
      // A reserved key belongs to an instance still being built, so returning it would hand out a
      // half-filled object.
      if (identityMap$$2 .isReserved(identity$$2)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return ((EventList) identityMap$$2 .get(identity$$2));
    } else {
      int key$$3 = identityMap$$2 .reserve();
      EventList eventList$$3 = new EventList();
      // Registering before reading events lets a nested back-reference resolve to this same
      // instance.
      identityMap$$2 .put(key$$3, eventList$$3);
      java.util.List<org.tordevel.iqkit.model.Event> list$$0 = null;
      int count$$6 = parcel$$3 .readInt();
      if (count$$6 < 0) {
        list$$0 = null;
      } else {
        list$$0 = new ArrayList<org.tordevel.iqkit.model.Event>(count$$6);
        for(int index$$6 = 0;index$$6 < count$$6; index$$6++) {
          org.tordevel.iqkit.model.Event event = Event$$Parcelable.read(parcel$$3, identityMap$$2);
          list$$0 .add(event);
        }
      }
      // This replaces the default empty list; for a count of -1 the field becomes null.
      eventList$$3.mEvents = list$$0;
      return eventList$$3;
    }
  }

  @SuppressWarnings("UnusedDeclaration")
  public final static Creator$$4 CREATOR = new Creator$$4();

  public static final class Creator$$4 implements Parcelable.Creator<EventList$$Parcelable> {

    @Override
    public EventList$$Parcelable createFromParcel(Parcel parcel$$3) {
      return new EventList$$Parcelable(EventList$$Parcelable.read(parcel$$3, new IdentityCollection()));
    }

    @Override
    public EventList$$Parcelable[] newArray(int size) {
      return new EventList$$Parcelable[size];
    }
  }
}

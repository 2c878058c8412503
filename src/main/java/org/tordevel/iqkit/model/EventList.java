/*
 * Holds a mutable list of events named "events" when serialized; addEvent appends to the same list
 * instance that getEvents returns, so changes through either are visible to both.
 */
package org.tordevel.iqkit.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.NonNull;

import org.tordevel.iqkit.api.URLEncodedFormBody;
import org.parceler.Parcel;

/**
 * List of events.
 */
@Parcel
@URLEncodedFormBody
@EqualsAndHashCode
public final class EventList
{
    public void addEvent(@NonNull Event event) {
        mEvents.add(event);
    }

    @NonNull
    public List<Event> getEvents() {
        return mEvents;
    }

    @SerializedName("events")
    @NonNull
    List<Event> mEvents = new ArrayList<>();
}

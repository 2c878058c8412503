/*
 * Copies a MyMusicElement into an Android Parcel and rebuilds it from one, in a fixed field order:
 * query date, album art Uri, artist, track, then the id behind an int marker. The reading
 * constructor must read fields in exactly the order writeToParcel writes them, so a field added to
 * one must be added to the other at the same spot.
 */
package org.tordevel.iqkit.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import org.joda.time.DateTime;
import org.parceler.ParcelWrapper;

public class MyMusicElement$$Parcelable implements Parcelable, ParcelWrapper<MyMusicElement>
{

    /**
     * Android looks up this static field by name to rebuild wrappers from a Parcel.
     */
    public static final ParcelableCreator CREATOR = new ParcelableCreator();
    private MyMusicElement element;

    public MyMusicElement$$Parcelable(Parcel in)
    {
        element = new MyMusicElement();

        element.mQueryDate = (DateTime) in.readSerializable();
        element.mAlbumArtUrl = (Uri) in.readParcelable(Uri.class.getClassLoader());
        element.mArtist = in.readString();
        element.mTrack = in.readString();
        // a negative marker stands for a null id
        int i = in.readInt();
        // The id is read only when the marker is not negative: an id of 42 arrives as 1 then 42,
        // while a null id arrives as -1 with no value after it.
        element.mGracenoteId = i < 0 ? null : in.readInt();

    }

    public MyMusicElement$$Parcelable(MyMusicElement element)
    {
        this.element = element;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeSerializable(element.mQueryDate);
        dest.writeParcelable(element.mAlbumArtUrl, flags);
        dest.writeString(element.mArtist);
        dest.writeString(element.mTrack);
        if (element.mGracenoteId == null)
            dest.writeInt(-1);
        else
        {
            dest.writeInt(1);
            dest.writeInt(element.mGracenoteId);
        }
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public MyMusicElement getParcel()
    {
        return element;
    }

    private static final class ParcelableCreator implements Parcelable.Creator<MyMusicElement$$Parcelable>
    {
        @Override
        public MyMusicElement$$Parcelable createFromParcel(Parcel in)
        {
            return new MyMusicElement$$Parcelable(in);
        }

        @Override
        public MyMusicElement$$Parcelable[] newArray(int size)
        {
            return new MyMusicElement$$Parcelable[size];
        }
    }
}

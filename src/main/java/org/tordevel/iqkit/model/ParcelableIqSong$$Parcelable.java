/*
 * Wraps a ParcelableIqSong for passing through an Android Parcel. writeToParcel writes -1 for a
 * null song, or 1 followed by six fields via writeSong. The Parcel constructor reads that marker
 * and rebuilds the song with readSong in the same field order. CREATOR is the platform entry
 * point, and getParcel returns the wrapped song.
 */
package org.tordevel.iqkit.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

/**
 * Parcel wrapper for {@link ParcelableIqSong}.
 */
@SuppressWarnings("unused")
public class ParcelableIqSong$$Parcelable implements Parcelable, ParcelWrapper<ParcelableIqSong> {

    /**
     * Android locates this by the field name CREATOR, and newArray only allocates, leaving every
     * slot null.
     */
    public static final Parcelable.Creator<ParcelableIqSong$$Parcelable> CREATOR = new Parcelable.Creator<ParcelableIqSong$$Parcelable>() {

        @Override
        public ParcelableIqSong$$Parcelable createFromParcel(final Parcel source) {
            return new ParcelableIqSong$$Parcelable(source);
        }

        @Override
        public ParcelableIqSong$$Parcelable[] newArray(final int size) {
            return new ParcelableIqSong$$Parcelable[size];
        }
    };

    private ParcelableIqSong parcelableIqSong;

    public ParcelableIqSong$$Parcelable(Parcel in) {
        ParcelableIqSong parcelableIqSong;
        // A -1 marker from writeToParcel means a null song with no field data after it.
        if(in.readInt() == -1) {
            parcelableIqSong = null;
        } else {
            parcelableIqSong = readSong(in);
        }
        this.parcelableIqSong = parcelableIqSong;
    }

    public ParcelableIqSong$$Parcelable(ParcelableIqSong parcelableIqSong) {
        this.parcelableIqSong = parcelableIqSong;
    }


    @Override
    public void writeToParcel(Parcel destination, int flags) {
        if(parcelableIqSong == null) {
            destination.writeInt(-1);
        } else {
            destination.writeInt(1);
            writeSong(parcelableIqSong , destination, flags);
        }
    }

    /**
     * Fields are read as year, art URI, album, artist, track, genre; this must match writeSong
     * exactly, or strings land in the wrong fields or the URI read fails.
     */
    private ParcelableIqSong readSong(Parcel in) {
        ParcelableIqSong obj = new ParcelableIqSong();
        obj.mYear = in.readString();
        // The wrapper's class loader is used to resolve the stored Uri class.
        obj.mRelatedArt = in.readParcelable(ParcelableIqSong$$Parcelable.class.getClassLoader());
        obj.mAlbum = in.readString();
        obj.mArtistName = in.readString();
        obj.mTrackName = in.readString();
        obj.mGenre = in.readString();
        return obj;
    }

    private void writeSong(ParcelableIqSong object, Parcel out, int flags) {
        out.writeString(object.mYear);
        // A null art URI is encoded by writeParcelable itself and comes back as null.
        out.writeParcelable(object.mRelatedArt, flags);
        out.writeString(object.mAlbum);
        out.writeString(object.mArtistName);
        out.writeString(object.mTrackName);
        out.writeString(object.mGenre);
    }


    @Override
    public int describeContents() {
        // Zero: the contents hold no file descriptors.
        return 0;
    }

    @Override
    public ParcelableIqSong getParcel() {
        return parcelableIqSong;
    }

}

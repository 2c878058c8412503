/*
 * Moves a KaraokeInfo through an Android Parcel. The write order is URL, YouTube id, lyric count
 * followed by each lyric part wrapped with Parcels, and then the title. The Parcel constructor
 * reads in the same order and unwraps each lyric part from its ParcelWrapper. A null lyric list is
 * written as count -1 and read back as null, while an empty list is written as 0 and comes back
 * empty.
 */
package org.tordevel.iqkit.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.ParcelWrapper;
import org.parceler.Parcels;

public class KaraokeInfo$$Parcelable
    implements Parcelable, ParcelWrapper<KaraokeInfo>
{

    private KaraokeInfo karaokeInfo;

    public static final Creator CREATOR = new Creator();

    @SuppressWarnings("unchecked")
    public KaraokeInfo$$Parcelable(Parcel parcel) {
        karaokeInfo = new KaraokeInfo();
        karaokeInfo.mUrl = parcel.readString();
        karaokeInfo.mYouTubeId = parcel.readString();
        // a negative size stands for a null list
        int size = parcel.readInt();
        ArrayList<KaraokeInfo.LyricPart> lyrics;
        if (size < 0) {
            lyrics = null;
        } else {
            lyrics = new ArrayList<>();
            for (int index = 0; index < size; index++) {
                // Each element is read as a parcelable using this class's class loader, cast to a
                // ParcelWrapper and unwrapped with getParcel, so the writer must have wrapped
                // every item.
                lyrics.add(((ParcelWrapper<KaraokeInfo.LyricPart>) parcel.readParcelable(KaraokeInfo$$Parcelable.class.getClassLoader()))
                        .getParcel());
            }
        }
        karaokeInfo.mLyrics = lyrics;
        karaokeInfo.mTitle = parcel.readString();
    }

    public KaraokeInfo$$Parcelable(KaraokeInfo info) {
        karaokeInfo = info;
    }

    public int describeContents() {
        return 0;
    }

    @Override
    public KaraokeInfo getParcel() {
        return karaokeInfo;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(karaokeInfo.mUrl);
        parcel.writeString(karaokeInfo.mYouTubeId);
        if (karaokeInfo.mLyrics == null) {
            parcel.writeInt(-1);
        } else {
            // A list of three parts writes 3 followed by three wrapped parcelables, so the reader
            // loops exactly three times.
            parcel.writeInt(karaokeInfo.mLyrics.size());
            for (KaraokeInfo.LyricPart lyricpart : karaokeInfo.mLyrics) {
                parcel.writeParcelable(Parcels.wrap(lyricpart), i);
            }
        }
        parcel.writeString(karaokeInfo.mTitle);
    }



    private static final class Creator
        implements android.os.Parcelable.Creator<KaraokeInfo$$Parcelable>
    {

        @Override
        public KaraokeInfo$$Parcelable createFromParcel(Parcel parcel) {
            return new KaraokeInfo$$Parcelable(parcel);
        }

        @Override
        public KaraokeInfo$$Parcelable[] newArray(int i) {
            return new KaraokeInfo$$Parcelable[i];
        }
    }

}

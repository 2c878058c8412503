/*
 * Parcels a single lyric part by writing its timestamp int and then its text string, and reads
 * them back in that order. CREATOR is what Android uses to rebuild instances from a Parcel.
 */
package org.tordevel.iqkit.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class KaraokeInfo$LyricPart$$Parcelable
    implements Parcelable, ParcelWrapper<KaraokeInfo.LyricPart>
{

    private KaraokeInfo.LyricPart lyricPart;

    public static final Creator CREATOR = new Creator();

    public KaraokeInfo$LyricPart$$Parcelable(Parcel parcel) {
        lyricPart = new KaraokeInfo.LyricPart();
        lyricPart.mTimeStamp = parcel.readInt();
        lyricPart.mText = parcel.readString();
    }

    /**
     * Wraps the given part without copying it.
     */
    public KaraokeInfo$LyricPart$$Parcelable(KaraokeInfo.LyricPart lyricpart) {
        lyricPart = lyricpart;
    }

    public int describeContents() {
        return 0;
    }

    @Override
    public KaraokeInfo.LyricPart getParcel() {
        return lyricPart;
    }

    public void writeToParcel(Parcel parcel, int i) {
        // The timestamp is always written as a plain int, so a part whose timestamp was never set
        // comes back as 0.
        parcel.writeInt(lyricPart.mTimeStamp);
        parcel.writeString(lyricPart.mText);
    }



    private static final class Creator
        implements android.os.Parcelable.Creator<KaraokeInfo$LyricPart$$Parcelable>
    {

        @Override
        public KaraokeInfo$LyricPart$$Parcelable createFromParcel(Parcel parcel) {
            return new KaraokeInfo$LyricPart$$Parcelable(parcel);
        }

        @Override
        public KaraokeInfo$LyricPart$$Parcelable[] newArray(int i) {
            return new KaraokeInfo$LyricPart$$Parcelable[i];
        }
    }

}

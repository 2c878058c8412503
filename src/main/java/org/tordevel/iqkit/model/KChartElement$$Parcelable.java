/*
 * Wraps a KChartElement so it can travel in an Android Parcel. writeToParcel writes the song id
 * with a presence marker, then the album art URI, the artist and the track. The Parcel constructor
 * reads them back in exactly that order, so changing the order on only one side shifts every later
 * field. The static CREATOR is what Android uses to rebuild instances.
 */
package org.tordevel.iqkit.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class KChartElement$$Parcelable
    implements Parcelable, ParcelWrapper<KChartElement>
{

    private KChartElement kChartElement;

    public static final Creator CREATOR = new Creator();

    public KChartElement$$Parcelable(Parcel parcel) {
        kChartElement = new KChartElement();
        // a negative marker stands for a null song id
        int songIdMarker = parcel.readInt();
        Integer songId;
        if (songIdMarker < 0) {
            songId = null;
        } else {
            songId = parcel.readInt();
        }
        kChartElement.mSongId = songId;
        kChartElement.mAlbumArtUrl = (Uri) parcel.readParcelable(Uri.class.getClassLoader());
        kChartElement.mArtist = parcel.readString();
        kChartElement.mTrack = parcel.readString();
    }

    /**
     * Wraps an existing element without copying it; writeToParcel reads the element's fields at
     * the time it is called.
     */
    public KChartElement$$Parcelable(KChartElement element) {
        kChartElement = element;
    }

    public int describeContents() {
        return 0;
    }

    @Override
    public KChartElement getParcel() {
        return kChartElement;
    }

    public void writeToParcel(Parcel parcel, int i) {
        if (kChartElement.mSongId == null) {
            // Marker -1 means null and nothing follows it; marker 1 is followed by the value, so a
            // song id of 7 is written as 1 and then 7.
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeInt(kChartElement.mSongId.intValue());
        }
        parcel.writeParcelable(kChartElement.mAlbumArtUrl, i);
        parcel.writeString(kChartElement.mArtist);
        parcel.writeString(kChartElement.mTrack);
    }


    private static final class Creator
        implements android.os.Parcelable.Creator<KChartElement$$Parcelable>
    {

        @Override
        public KChartElement$$Parcelable createFromParcel(Parcel parcel) {
            return new KChartElement$$Parcelable(parcel);
        }

        @Override
        public KChartElement$$Parcelable[] newArray(int i) {
            return new KChartElement$$Parcelable[i];
        }
    }

}

/*
 * Holds one chart entry read from JSON: song id, artist, track and album art URI, marked for
 * Parceler. The IqSong getters return the same fields as the plain getters and are marked
 * transient for Parceler.
 */
package org.tordevel.iqkit.model;

import android.net.Uri;

import com.google.gson.annotations.SerializedName;

import lombok.NonNull;

import net.sf.oval.constraint.NotNull;

import org.parceler.Parcel;
import org.parceler.Transient;

@Parcel
public class KChartElement implements IqSong {
    /**
     * Boxed, so a missing song id stays null; the parcel wrapper writes a marker to keep that
     * distinction.
     */
    @SerializedName("songid")
    Integer mSongId;
    @NotNull
    @SerializedName("artist")
    String mArtist;
    @SerializedName("track")
    @NonNull
    String mTrack;
    @SerializedName("albumarturl")
    @NonNull
    Uri mAlbumArtUrl;

    @Transient
    @Override
    public String getArtistName() {
        return mArtist;
    }

    @Transient
    @Override
    public String getTrackName() {
        return mTrack;
    }

    @Transient
    @Override
    public Uri getRelatedArt() {
        return mAlbumArtUrl;
    }

    public Integer getSongId() {
        return mSongId;
    }

    public String getArtist() {
        return mArtist;
    }

    @NonNull
    public String getTrack() {
        return mTrack;
    }

    @NonNull
    public Uri getAlbumArtUrl() {
        return mAlbumArtUrl;
    }

    @Override
    public String toString() {
        // Prints all four fields through the getters, so a null song id shows as null.
        return "KChartElement(mSongId=" + getSongId() + ", mArtist=" + getArtist() + ", mTrack=" + getTrack()
                + ", mAlbumArtUrl=" + getAlbumArtUrl() + ")";
    }
}

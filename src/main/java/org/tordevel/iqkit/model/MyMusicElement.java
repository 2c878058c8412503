/*
 * Holds one music-history entry, which Gson fills from the JSON keys named in each SerializedName
 * and which Parceler can carry through its generated wrapper. The IqSong methods and the plain
 * getters read the same fields, so getArtistName and getArtist return the same value, as do
 * getTrackName and getTrack, and getRelatedArt and getAlbumArtUrl.
 */
package org.tordevel.iqkit.model;

import android.net.Uri;

import com.google.gson.annotations.SerializedName;

import javax.annotation.Nullable;

import net.sf.oval.constraint.NotNull;

import org.joda.time.DateTime;
import org.parceler.Parcel;
import org.parceler.Transient;

@Parcel
public class MyMusicElement implements IqSong
{
    @NotNull
    @SerializedName("gracenote_id")
    Integer mGracenoteId;

    @NotNull
    @SerializedName("artist")
    String mArtist;

    @NotNull
    @SerializedName("querydate")
    DateTime mQueryDate;

    @NotNull
    @SerializedName("track")
    String mTrack;

    /**
     * This is the only field marked Nullable; an entry without album art keeps it null.
     */
    @Nullable
    @SerializedName("albumarturl")
    Uri mAlbumArtUrl;

    @Override
    @Transient
    public String getArtistName()
    {
        return mArtist;
    }

    @Override
    @Transient
    public String getTrackName()
    {
        return mTrack;
    }

    @Override
    @Transient
    public android.net.Uri getRelatedArt()
    {
        return mAlbumArtUrl;
    }

    public Integer getGracenoteId()
    {
        return mGracenoteId;
    }

    public String getArtist()
    {
        return mArtist;
    }

    public DateTime getQueryDate()
    {
        return mQueryDate;
    }

    public String getTrack()
    {
        return mTrack;
    }

    @Nullable
    public android.net.Uri getAlbumArtUrl()
    {
        return mAlbumArtUrl;
    }

    @java.lang.Override
    public String toString()
    {
        // Each field is read through its getter, so a null field prints as "null".
        return "MyMusicElement(mGracenoteId=" + this.getGracenoteId() + ", mArtist=" + this.getArtist() + ", mQueryDate=" + this.getQueryDate() + ", mTrack=" + this.getTrack() + ", mAlbumArtUrl=" + this.getAlbumArtUrl() + ")";
    }


}

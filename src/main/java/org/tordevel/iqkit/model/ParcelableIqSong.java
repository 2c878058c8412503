/*
 * Plain mutable IqSong whose six fields can be read and written. Parceler's @Parcel lets the
 * wrapper create it with the no-arg constructor and set the package-private fields directly. The
 * from method converts any IqSong into this type, so it can be parceled.
 */
package org.tordevel.iqkit.model;

import android.net.Uri;

import org.parceler.Parcel;

@SuppressWarnings("unused")
@Parcel
public class ParcelableIqSong implements IqSong {

    String mArtistName;
    String mTrackName;
    Uri mRelatedArt;
    String mGenre;
    String mYear;
    String mAlbum;

    /**
     * The wrapper calls this constructor before filling fields, so it must stay public and
     * argument-free.
     */
    public ParcelableIqSong() {
    }

    /**
     * Copies the six values by reference into a new instance, and a null iqSong throws
     * NullPointerException at the first getter.
     */
    public static ParcelableIqSong from (IqSong iqSong) {
        ParcelableIqSong impl = new ParcelableIqSong();
        impl.mRelatedArt = iqSong.getRelatedArt();
        impl.mArtistName = iqSong.getArtistName();
        impl.mTrackName = iqSong.getTrackName();
        impl.mGenre = iqSong.getGenre();
        impl.mYear = iqSong.getYear();
        impl.mAlbum = iqSong.getAlbum();
        return impl;
    }

    public void setArtistName(String mArtistName) {
        this.mArtistName = mArtistName;
    }

    public void setTrackName(String mTrackName) {
        this.mTrackName = mTrackName;
    }

    public void setRelatedArt(Uri mRelatedArt) {
        this.mRelatedArt = mRelatedArt;
    }

    public void setGenre(String mGenre) {
        this.mGenre = mGenre;
    }

    public void setYear(String mYear) {
        this.mYear = mYear;
    }

    public void setAlbum(String mAlbum) {
        this.mAlbum = mAlbum;
    }

    /**
     * Getters return the fields as set, so any may be null after the no-arg constructor.
     */
    @Override
    public String getArtistName() {
        return mArtistName;
    }

    @Override
    public String getTrackName() {
        return mTrackName;
    }

    @Override
    public Uri getRelatedArt() {
        return mRelatedArt;
    }

    @Override
    public String getGenre() {
        return mGenre;
    }

    @Override
    public String getYear() {
        return mYear;
    }

    @Override
    public String getAlbum() {
        return mAlbum;
    }
}

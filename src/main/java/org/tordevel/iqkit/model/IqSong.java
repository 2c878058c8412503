package org.tordevel.iqkit.model;

import android.net.Uri;

/**
 * A song as the music models show it. Genre, year and album are known only to ParcelableIqSong.
 */
public interface IqSong {
	String getArtistName();
	String getTrackName();
	Uri getRelatedArt();
	default String getGenre() { return null; }
	default String getYear() { return null; }
	default String getAlbum() { return null; }
}

/*
 * Gson model of a release list response that maps each entry's thumbnail, artist and title. The
 * comment above shows the expected JSON shape.
 */
package org.tordevel.iqkit.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/*
    {
        "releases": [
        {
            "thumb": "http://api.discogs.com/release/images/R-503029-1239788600.jpeg",
                "artist": "Ben Liebrand",
                "title": "Mashed"
        }
    ]
    }
 */
public class DiscogsReleasesResponse {
    /**
     * Null when the JSON has no releases key; getReleases returns this list itself, not a copy.
     */
    @SerializedName("releases")
    List<Release> mReleases;

    public List<Release> getReleases() {
        return mReleases;
    }

    public static class Release {
        @SerializedName("thumb")
        String mThumbnail;
        @SerializedName("artist")
        String mArtist;
        @SerializedName("title")
        String mTitle;

        /**
         * The thumbnail is kept as the raw string taken from the JSON.
         */
        public String getThumbnail() {
            return mThumbnail;
        }

        public String getArtist() {
            return mArtist;
        }

        public String getTitle() {
            return mTitle;
        }
    }
}

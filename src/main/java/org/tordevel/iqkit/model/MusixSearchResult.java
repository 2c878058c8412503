/*
 * Gson model of a nested track search response. getTracks reaches through message and body to the
 * list of wrapped tracks, each holding a track id and a name.
 */
package org.tordevel.iqkit.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MusixSearchResult {
    @SerializedName("message")
    TopLevel mMessage;

    static class TopLevel {
        @SerializedName("body")
        Body mBody;
    }

    static class Body {
        @SerializedName("track_list")
        List<TrackWrapper> mTracks;
    }

    public static class TrackWrapper {
        @SerializedName("track")
        Track mTrack;

        public Track getTrack() {
            return mTrack;
        }
    }

    public static class Track {
        @SerializedName("track_id")
        String mTrackId;
        @SerializedName("track_name")
        String mTrackName;

        public String getTrackId() {
            return mTrackId;
        }

        public String getTrackName() {
            return mTrackName;
        }
    }

    public List<TrackWrapper> getTracks() {
        // Throws NullPointerException when message or body is missing, and returns null when only
        // the track list is absent.
        return mMessage.mBody.mTracks;
    }
}

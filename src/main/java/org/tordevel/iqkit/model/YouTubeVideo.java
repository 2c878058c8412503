/*
 * Holds a video id, set by the constructor and returned by both getVideoId and toString, and an
 * etag that Gson fills from the JSON key "etag"; the constructor leaves it null.
 */
package org.tordevel.iqkit.model;

import com.google.gson.annotations.SerializedName;

import lombok.NonNull;

public class YouTubeVideo {

    @NonNull
    String mVideoId;
    
    @SerializedName("etag")
    String mEtag;

    public YouTubeVideo(@NonNull String videoId) {
        mVideoId = videoId;
    }

    @Override
    public String toString() {
        return mVideoId;
    }

    @NonNull
    public String getVideoId() {
        return mVideoId;
    }

    public String getEtag() {
        return mEtag;
    }
}

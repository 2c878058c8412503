/*
 * Gson and Parceler model of a karaoke entry: title, source URL, YouTube id, and lyrics as a list
 * of timed text parts, with plain getters and setters.
 */
package org.tordevel.iqkit.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class KaraokeInfo {
    @SerializedName("title")
    String mTitle;
    @SerializedName("url")
    String mUrl;
    @SerializedName("youtubeid")
    String mYouTubeId;
    /**
     * Null when the JSON omits lyrics; the parcel code keeps null and empty lists apart.
     */
    @SerializedName("lyrics")
    List<LyricPart> mLyrics;

    public String getTitle() {
        return mTitle;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getYouTubeId() {
        return mYouTubeId;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it also change this object.
     */
    public List<LyricPart> getLyrics() {
        return mLyrics;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public void setYouTubeId(String youTubeId) {
        this.mYouTubeId = youTubeId;
    }

    public void setLyrics(List<LyricPart> lyrics) {
        this.mLyrics = lyrics;
    }

    @Parcel
    public static class LyricPart {
        /**
         * A primitive int, so a missing ts key leaves 0 rather than null.
         */
        @SerializedName("ts")
        int mTimeStamp;
        @SerializedName("text")
        String mText;

        public int getTimeStamp() {
            return mTimeStamp;
        }

        public String getText() {
            return mText;
        }

        public void setTimeStamp(int timeStamp) {
            this.mTimeStamp = timeStamp;
        }

        public void setText(String text) {
            this.mText = text;
        }
    }
}

/*
 * Gson model of a nested lyrics response; getLyricsString walks through message, body and lyrics
 * to return the lyrics text.
 */
package org.tordevel.iqkit.model;

import com.google.gson.annotations.SerializedName;

public class MusixLyricResult {
    @SerializedName("message")
    TopLevel mMessage;

    public String getLyricsString() {
        // There are no null checks, so a missing level in this chain throws NullPointerException.
        return mMessage.mBody.mLyrics.getText();
    }

    static class TopLevel {
        @SerializedName("body")
        Body mBody;
    }

    static class Body {
        @SerializedName("lyrics")
        Lyrics mLyrics;
    }

    static class Lyrics {
        @SerializedName("lyrics_body")
        String mText;

        public String getText() {
            return mText;
        }
    }
}

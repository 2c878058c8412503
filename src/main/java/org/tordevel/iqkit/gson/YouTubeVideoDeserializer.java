/*
 * Turns one JSON entry into a YouTubeVideo by reading its nested video id; entries with no id
 * object or no videoId field deserialize to null.
 */
package org.tordevel.iqkit.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import org.tordevel.iqkit.model.YouTubeVideo;

public class YouTubeVideoDeserializer implements JsonDeserializer<YouTubeVideo> {

    @Override
    public YouTubeVideo deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        // Stays null unless a videoId is found, so callers must expect null results.
        YouTubeVideo retVal = null;
        String videoId = null;

        // Non-object input yields null. Otherwise this reads json.id.videoId, so
        // {"id":{"videoId":"abc"}} gives a video with id "abc".
        if (json instanceof JsonObject) {

            JsonObject entry = (JsonObject) json;
            JsonElement idElement = entry.get("id");
            // A missing or non-object id is replaced by an empty object, so the videoId lookup
            // below simply returns null and needs no separate check.
            JsonObject id = idElement instanceof JsonObject ? (JsonObject) idElement : new JsonObject();

            JsonElement videoIdElement = id.get("videoId");
            videoId = videoIdElement != null ? videoIdElement.getAsString() : null;
            if (videoId != null) {
                retVal = new YouTubeVideo(videoId);
            }
        }

        return retVal;
    }

}

/*
 * Gson model of a search response that exposes only the id of the first result.
 */
package org.tordevel.iqkit.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DiscogsSearchResponse {
    @SerializedName("results")
    List<Result> mResults;

    private static class Result {
        @SerializedName("id")
        String mId;

        public String getId() {
            return mId;
        }
    }

    public String getArtistId() {
        // Returns null when results are missing or empty; when there are several results, only
        // index 0 is used.
        if (mResults != null && !mResults.isEmpty()) {
            Result result = mResults.get(0);
            return result.getId();
        }
        return null;
    }
}

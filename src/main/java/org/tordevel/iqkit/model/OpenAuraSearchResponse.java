/*
 * Gson models for a search response that is read as a list of items, each holding one artist id
 * from the "oa_artist_id" key.
 */
package org.tordevel.iqkit.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import lombok.NonNull;

public class OpenAuraSearchResponse
{
    /**
     * A named subclass gives Gson a concrete element type for a JSON array.
     */
    public static class SearchResultData extends ArrayList<SearchResultItem> {}

    public static class SearchResultItem
    {

        @SerializedName("oa_artist_id")
        @NonNull
        String mArtistId;

        @NonNull
        public String getArtistId()
        {
            return mArtistId;
        }

        public void setArtistId(@NonNull String artistId)
        {
            if (null == artistId)
            {
                throw new NullPointerException("mArtistId");
            }
            this.mArtistId = artistId;
        }
    }
}

/*
 * Holds one search request, either typed text or an image URI; with no arguments both stay unset,
 * which stands for an empty search.
 */
package org.tordevel.iqkit.ui.community;

import android.net.Uri;

import javax.annotation.Nullable;

public class CommunitySearch {

    private String mQuery;
    private Uri mUri;

    public CommunitySearch() {

    }

    public CommunitySearch(String query) {
        mQuery = query;
    }

    public CommunitySearch(Uri uri) {
        mUri = uri;
    }

    /**
     * Includes only the fields that are set; the text query "cats" gives "[search query: cats]".
     */
    @Override
    public String toString() {
        String string = "[search";
        if (mQuery != null) {
            string += " query: " + mQuery;
        }   // endif
        if (mUri != null) {
            string += " uri: " + mUri;
        }   // endif
        string += "]";
        return string;
    }

    public static String getStringQuery(@Nullable CommunitySearch searchQuery) {
        return searchQuery == null ? null : searchQuery.getQuery();
    }

    public String getQuery() {
        return mQuery;
    }

    public Uri getUri() {
        return mUri;
    }

}

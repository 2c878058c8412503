/*
 * Holds one search response for the app. Gson maps JSON keys onto the fields through
 * @SerializedName. Lombok adds the no-arg constructor and an equals/hashCode over the fields. The
 * Parceler wrapper creates instances with that constructor and reads and writes the
 * package-private fields directly.
 */
package org.tordevel.iqkit.model;

import android.net.Uri;

import com.google.gson.annotations.SerializedName;

import javax.annotation.Nullable;

import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

import org.parceler.Parcel;

/**
 * Search result model class.
 */
@Parcel
@NoArgsConstructor // for parceler
@EqualsAndHashCode
public final class SearchResult {

    /** The payload URI. */
    @Nullable
    @SerializedName("payload")
    Uri mPayloadUri;

    /** Additional HTML content. */
    @Nullable
    @SerializedName("html")
    String mHtml;

    /** Whether to show the logorama. */
    @Nullable
    @SerializedName("showLogorama")
    Boolean mShowLogorama;

    /** Title for the search bar. */
    @Nullable
    @SerializedName("searchbar_title")
    String mSearchbarTitle;

    /** Popup message to display. */
    @Nullable
    @SerializedName("popup_message")
    String mPopupMessage;



    /** The keyword of the search. */
    @SuppressWarnings("RedundantFieldInitialization")
    @Nullable
    String mKeyword = null;

    public void setKeyword(@Nullable final String keyword) {
        mKeyword = keyword;
    }

    /**
     * Only the payload URI is shown, e.g. "SearchResult[null]" when it is unset.
     */
    @Override
    public String toString() {
        return String.format("SearchResult[%s]", mPayloadUri);
    }

    /**
     * Sets only the payload, and all other fields stay null.
     */
    public SearchResult(Uri payloadUri){
        mPayloadUri=payloadUri;
    }


    @Nullable
    public Uri getPayloadUri() {
        return mPayloadUri;
    }

    @Nullable
    public String getHtml() {
        return mHtml;
    }

    /**
     * The Boolean may be null, so unboxing it without a check throws NullPointerException.
     */
    @Nullable
    public Boolean getShowLogorama() {
        return mShowLogorama;
    }

    @Nullable
    public String getSearchbarTitle() {
        return mSearchbarTitle;
    }

    @Nullable
    public String getPopupMessage() {
        return mPopupMessage;
    }

    @Nullable
    public String getKeyword() {
        return mKeyword;
    }
}

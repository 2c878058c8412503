/*
 * Wraps a SearchResult so it can travel through an Android Parcel. writeToParcel writes a presence
 * marker (-1 for null, 1 otherwise) and then the fields in a fixed order. The Parcel constructor
 * reads the marker and then the fields back in that same order, so readSearchResult and
 * writeSearchResult must change together. CREATOR lets the platform rebuild instances, and
 * getParcel returns the wrapped object.
 */
package org.tordevel.iqkit.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

/**
 * Parcel wrapper for {@link org.tordevel.iqkit.model.SearchResult}.
 */
public class SearchResult$$Parcelable implements Parcelable, ParcelWrapper<SearchResult> {

    /**
     * Android finds this field by the exact name CREATOR when unparceling, so renaming it breaks
     * reading.
     */
    public static final Parcelable.Creator<SearchResult$$Parcelable> CREATOR = new Parcelable.Creator<SearchResult$$Parcelable>() {

        @Override
        public SearchResult$$Parcelable createFromParcel(final Parcel source) {
            return new SearchResult$$Parcelable(source);
        }

        @Override
        public SearchResult$$Parcelable[] newArray(final int size) {
            return new SearchResult$$Parcelable[size];
        }

    };

    private SearchResult searchResult;

    public SearchResult$$Parcelable(Parcel in) {
        SearchResult search;
        // The -1 written by writeToParcel for a null result is checked here, and in that case no
        // fields follow.
        if(in.readInt() == -1) {
            search = null;
        } else {
           search = readSearchResult(in);
        }
        searchResult = search;
    }

    public SearchResult$$Parcelable(SearchResult searchResult) {
        this.searchResult=searchResult;
    }


    @Override
    public void writeToParcel(Parcel destination, int flags) {
        if (searchResult == null) {
            destination.writeInt(-1);
        } else {
            destination.writeInt(1);
            writeSearchResult(searchResult, destination, flags);
        }
    }

    /**
     * Order is title, keyword, html, URI, logorama marker and value, popup message; reading out of
     * step with writeSearchResult shifts every later value.
     */
    private SearchResult readSearchResult(Parcel in) {
        SearchResult obj = new SearchResult();
        obj.mSearchbarTitle = in.readString();
        obj.mKeyword = in.readString();
        obj.mHtml = in.readString();
        // readParcelable needs a class loader to resolve the stored Parcelable class, here the one
        // that loaded this wrapper.
        obj.mPayloadUri = in.readParcelable(SearchResult$$Parcelable.class.getClassLoader());
        // a negative marker means null, otherwise the value follows
        int tempShowLogorama = in.readInt();
        // Example: false is written as 1 then 0; reading sees 1, not negative, then 0 == 1 gives
        // false, while null is written as -1 alone so no second int is read.
        obj.mShowLogorama = tempShowLogorama < 0 ? null : in.readInt() == 1;
        obj.mPopupMessage = in.readString();
        return obj;
    }

    private void writeSearchResult(SearchResult object, Parcel out, int flags){
        out.writeString(object.mSearchbarTitle);
        out.writeString(object.mKeyword);
        out.writeString(object.mHtml);
        // writeParcelable handles a null URI itself, so unlike the Boolean no separate marker is
        // needed.
        out.writeParcelable(object.mPayloadUri, flags);
        if (object.mShowLogorama == null) {
            out.writeInt(-1);
        } else {
            out.writeInt(1);
            out.writeInt(object.mShowLogorama ? 1 : 0);
        }
        out.writeString(object.mPopupMessage);
    }


    @Override
    public int describeContents() {
        // Zero means the contents hold no file descriptors.
        return 0;
    }

    @Override
    public SearchResult getParcel() {
        return searchResult;
    }

}

package org.tordevel.iqkit.model;

import android.net.Uri;

import com.google.gson.annotations.SerializedName;

import javax.annotation.Nullable;

import lombok.EqualsAndHashCode;

import org.joda.time.DateTime;
import org.parceler.Parcel;

/**
 * Equality compares all eight fields.
 */
@Parcel
@EqualsAndHashCode
public final class NewsItem
{
    /**
     * Package-private so NewsItem$$Parcelable.read can create an empty item and then fill every
     * field directly.
     */
    NewsItem() {}

    @Override
    public String toString() {
        // Returns the title as is, so this is null whenever the title is.
        return mTitle;
    }

    @Nullable
    public String getId() {
        return mId;
    }

    @Nullable
    public DateTime getCreateDate() {
        return mCreateDate;
    }

    @Nullable
    public String getTitle() {
        return mTitle;
    }

    @Nullable
    public String getSubtitle() {
        return mSubtitle;
    }

    @Nullable
    public String getDesc() {
        return mDesc;
    }

    @Nullable
    public Uri getThumbnailUri() {
        return mThumbnailUri;
    }

    @Nullable
    public Uri getImageUri() {
        return mImageUri;
    }

    @Nullable
    public Uri getUri() {
        return mUri;
    }

    /// The news item's ID.
    @Nullable
    @SerializedName("news_id")
    String mId;

    /// The news item's date of creation.
    @Nullable
    @SerializedName("created_ts")
    DateTime mCreateDate;

    /// The news item's title.
    @Nullable
    @SerializedName("title")
    String mTitle;

    /// An optional subtitle the news item might have.
    @Nullable
    @SerializedName("subtitle")
    String mSubtitle;

    /**
     * Text stored under the "desc" key; may be null like every other field.
     */
    @Nullable
    @SerializedName("desc")
    String mDesc;

    /// The URI of the thumbnail to display
    @Nullable
    @SerializedName("img_preview")
    Uri mThumbnailUri;

    /// The URI of the full-size image.
    @Nullable
    @SerializedName("img_fullsize")
    Uri mImageUri;

    /// The URI of the news item.
    @Nullable
    @SerializedName("url")
    Uri mUri;
}

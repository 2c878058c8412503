/*
 * Holds one past search result, using field names from the server JSON via Gson and parcelled
 * through SearchResult$$Parcelable. It converts to and from the SearchEntry database record,
 * storing the trigger type as its integer code. getPayloadUri accepts either a plain URL payload
 * or a JSON map of regions. getId derives a stable key from the trigger id and, for PDFs only, the
 * frame.
 */
package org.tordevel.iqkit.model;

import android.net.Uri;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.Date;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.NonNull;
import lombok.Setter;
import lombok.ToString;

import org.tordevel.iqkit.greendao.SearchEntry;
import org.tordevel.iqkit.util.StringUtils;
import org.parceler.Parcel;

/**
 * Represents a previous search item
 */
@Parcel
@Getter
@ToString
@EqualsAndHashCode
@AllArgsConstructor
@NoArgsConstructor
public final class SearchResult {
	@SerializedName("payload") @Nullable String mPayload;
	@SerializedName("html") @Nullable String mHtml;
	@SerializedName("matched_url") @Nullable String mMatchedUrl;
	@SerializedName("searchbar_title") @Nullable String mSearchbarTitle;
	@SerializedName("trigger_id") @Nullable String mTriggerId;
	@SerializedName("frame") @Nullable Integer mFrame;
	@SerializedName("trigger_type") @Nullable TriggerType mTriggerType;
	@Setter @NonNull Date mLastUpdatedDate = new Date();
	@Setter boolean mFavourite;

	/**
	 * Only the payload is set; every other field keeps its default.
	 */
	public SearchResult(@NonNull final Uri payloadUri) {
		if (payloadUri == null) throw new NullPointerException("payloadUri");

		mPayload = payloadUri.toString();
	}

	/**
	 * The payload as a URI. A payload that is a region map (JSON keyed by country code, as the
	 * server sends it) gives the URL of its "def" entry.
	 */
	@Nullable
	public Uri getPayloadUri() {
		if (mPayload == null) return null;
		// Any payload not starting with "{" is parsed directly as a URI.
		if (!mPayload.startsWith("{")) return Uri.parse(mPayload);
		Map<String, List<RegionPayload>> regions = new Gson().fromJson(mPayload, new TypeToken<Map<String, List<RegionPayload>>>() {}.getType());
		List<RegionPayload> payloads = regions.get("def");
		return payloads == null || payloads.isEmpty() ? null : Uri.parse(payloads.get(0).getUrl());
	}

	/**
	 * Results that share a trigger id map to the same id unless they are PDFs on different frames.
	 */
	public long getId() {
		int frame = 0;
		if (mTriggerType == TriggerType.PDF && mFrame != null) {
			frame = mFrame;
		}
		// Trigger "abc" as a PDF on frame 3 hashes "abc_3", while as an IMAGE it hashes "abc_0"; a
		// null trigger id concatenates as "null". The int hash is then widened to long.
		return (mTriggerId + "_" + frame).hashCode();
	}

	public void updateResult(@Nullable final RegionPayload regionPayload) {
		// A null region leaves the result unchanged; otherwise the title is replaced even when the
		// region's title is null.
		if (regionPayload != null) {
			mPayload = StringUtils.prefixUrlIfNecessary(regionPayload.getUrl(), false);

			mSearchbarTitle = regionPayload.getTitle();
		}
	}

	@NonNull
	public SearchEntry toSearchEntry() {
		// A null trigger type is stored as 0, and forCode maps that back to null because no
		// constant uses code 0.
		return new SearchEntry(
			getId(),
			mPayload,
			mHtml,
			mMatchedUrl,
			mSearchbarTitle,
			mTriggerId,
			mFrame,
			mTriggerType != null ? mTriggerType.mCode : 0,
			mFavourite,
			mLastUpdatedDate);
	}

	public static @NonNull SearchResult fromSearchEntry(@NonNull final SearchEntry entry) {
		if (entry == null) throw new NullPointerException("entry");

		// Arguments follow the field declaration order that Lombok's @AllArgsConstructor uses, so
		// reordering the fields would change what lands where.
		return new SearchResult(
			entry.getPayload(),
			entry.getHtml(),
			entry.getMatchedUrl(),
			entry.getTitle(),
			entry.getTriggerId(),
			entry.getFrame(),
			TriggerType.forCode(entry.getTriggerType()),
			entry.getLastSearchedDate(),
			entry.getFavourite());
	}

	/**
	 * Represents the url + title info contained in the regions API response
	 */
	@Getter
	@ToString
	public static final class RegionPayload {
		@SerializedName("t") @Nullable String mTitle;
		@SerializedName("u") @Nullable String mUrl;
	}

	@AllArgsConstructor
	enum TriggerType {
		/**
		 * The SerializedName strings are the JSON forms, and mCode holds the same numbers for
		 * database storage.
		 */
		@SerializedName("1") IMAGE(1),
		@SerializedName("4") VIDEO(4),
		@SerializedName("6") PDF(6);

		final int mCode;

		/**
		 * Linear scan over the constants; an unknown code gives null.
		 */
		static @Nullable TriggerType forCode(final int code) {
			for (TriggerType type : values()) {
				if (type.mCode == code) return type;
			}
			return null;
		}
	}
}

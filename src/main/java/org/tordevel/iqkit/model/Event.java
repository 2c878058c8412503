/*
 * Holds one analytics event's category, action, optional label and optional numeric value. Gson
 * maps the fields through their serialized names, and Event$$Parcelable copies them to and from a
 * Parcel one field at a time.
 */
package org.tordevel.iqkit.model;

import com.google.gson.annotations.SerializedName;

import javax.annotation.Nullable;

import org.parceler.Parcel;

/**
 * An analytics event, posted on the bus by AnalyticsProxy.
 */
@Parcel
public final class Event {
	/**
	 * Used by Event$$Parcelable.read, which creates an empty Event and then sets each field.
	 */
	public Event() {}

	public Event(String category, String action, @Nullable String label, @Nullable Long value) {
		mCategory = category;
		mAction = action;
		mLabel = label;
		mValue = value;
	}

	@SerializedName("category") String mCategory;
	@SerializedName("action") String mAction;
	@Nullable @SerializedName("label") String mLabel;
	@Nullable @SerializedName("value") Long mValue;

	public enum Category {
		TORDEVEL_UI_URL("tordevel_ui_url");

		private final String mValue;

		Category(String value) {
			mValue = value;
		}

		public String getValue() {
			return mValue;
		}
	}

	public enum Action {
		;

		private final String mValue;

		Action(String value) {
			mValue = value;
		}

		public String getValue() {
			return mValue;
		}
	}
}

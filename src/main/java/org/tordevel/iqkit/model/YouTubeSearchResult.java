package org.tordevel.iqkit.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * POJO for deserializing the JSON response from the YouTube API
 */
public class YouTubeSearchResult {

	/**
	 * Null when the response has no "items" key. The getter returns this same list.
	 */
	@SerializedName("items")
	List<YouTubeVideo> mItems;

	public List<YouTubeVideo> getItems() {
		return mItems;
	}

}

package org.tordevel.iqkit.model;

import android.net.Uri;

import com.google.gson.annotations.SerializedName;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Locale;

import javax.annotation.Nullable;

import lombok.NonNull;

import org.tordevel.iqkit.util.StringUtils;
import org.parceler.Parcel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * immutable representation of a channel from the TordeVel API
 */
@Parcel
public class Channel {

  private static final Logger log = LoggerFactory.getLogger(Channel.class);

  /**
   * id of the channel
   */
  @SerializedName("channel_id") @NonNull String mId;

  /**
   * Name of the channel. can be displayed to user
   */
  @SerializedName("channel_name") @NonNull String mName;

  /**
   * Music app that uses this channel
   */
  @Nullable @SerializedName("app_name") String mAppName;

  /**
   * which api this comes from
   */
  @SerializedName("source") String mSource;

  /**
   * Name of group where channel is logically
   */
  @Nullable @SerializedName("group_name") String mGroup;

  /**
   * location of an icon for the group channel belongs to
   */
  @Nullable @SerializedName("group_img_url") Uri mGroupImageUri;

  /**
   * true if channel should be enabled by default without any user input
   */
  @SerializedName("is_default") boolean mEnabledByDefault;

  /**
   * whether user has enabled this channel or not
   */
  @SerializedName("enabled") boolean mEnabled = true;

  /**
   * location of an icon for this channel
   */
  @SerializedName("img_url") @NonNull Uri mImageUri;

  /**
   * a template string for a url for an http request that will transfer you to the correct page
   * on the selected music service, with %@ in place of the query
   */
  @Nullable @SerializedName("search_query") String mSearchQueryPattern;

  /**
   * position used for channel ordering.
   */
  @SerializedName("position") int mPosition;

  /**
   * should channel be considered a main channel
   */
  @SerializedName("is_main") boolean mIsMain = false;

  /**
   * Gson and the parcel reader use this constructor. It skips the null checks, so mId, mName and
   * mImageUri can be null here. mEnabled starts true when the JSON omits "enabled".
   */
  public Channel() {}

  public Channel(@NonNull String channelId, @NonNull String name, @Nullable String appName,
      @Nullable String source, @Nullable String group, @Nullable Uri groupImageUri,
      boolean enabledByDefault, boolean enabled, @NonNull Uri imageUri,
      @Nullable String searchQueryPattern, int position, boolean isMain) {

    if (channelId == null) {
      throw new NullPointerException("channelId");
    }
    if (name == null) {
      throw new NullPointerException("name");
    }
    if (imageUri == null) {
      throw new NullPointerException("imageUri");
    }

    mId = channelId;
    mName = name;
    mAppName = appName;
    mSource = source;
    // a missing group is stored as an empty one
    mGroup = group == null ? "" : group;
    mGroupImageUri = groupImageUri;
    mEnabledByDefault = enabledByDefault;
    mEnabled = enabled;
    mImageUri = imageUri;
    mSearchQueryPattern = searchQueryPattern;
    mPosition = position;
    mIsMain = isMain;
  }

  public String getTitle() {
    return mName;
  }

  @Override
  public String toString() {
    String[] s = {
        mName,
        mAppName == null ? "" : "[" + mAppName + "]",
        (mEnabled ? "[on]" : "[off]"),
        (mIsMain ? "[main]" : ""),
    };
    return StringUtils.join(Arrays.asList(s), " ");
  }

  public static int getEnabledChannelCount(@NonNull Iterable<Channel> channels) {

    if (channels == null) {
      throw new NullPointerException("channels");
    }

    int count = 0;

    // A null element in the iterable throws NullPointerException.
    for (Channel c : channels) {
      if (c.isEnabled()) {
        count++;
      }
    }

    return count;
  }

  /**
   * build the uri for a search query
   * @return can be null if query pattern is null or empty
   */
  @Nullable
  public Uri buildSearchUri(@Nullable String query) {

    if (mSearchQueryPattern == null || mSearchQueryPattern.length() == 0) {
      return null;
    }

    Uri uri = null;

    // With no query, only the scheme and authority of the pattern are kept, which points at the
    // service's landing page.
    if (query == null || query.length() == 0) {

      //no query to search for. strip out path, query and fragment
      uri = Uri.parse(mSearchQueryPattern.replaceAll("%@", ""))
          .buildUpon()
          .path(null)
          .query(null)
          .fragment(null)
          .build();
    } else {

      try {
        //replace qt/objc format string with java format string
        String qtQueryPattern = mSearchQueryPattern.replaceAll("%@", "%s");
        // The query is form-encoded, so "daft punk" becomes "daft+punk". Locale.US keeps the
        // formatting independent of the device locale.
        uri = Uri.parse(String.format(Locale.US, qtQueryPattern, URLEncoder.encode(query, "UTF8")));
      } catch (UnsupportedEncodingException e) {
        //.. default to UTF8 above so should never happen
        log.error("unsupported encoding", e);
      }
    }

    return uri;
  }

  /**
   * labels whether this channel is part of the main set of channels.
   */
  public void setIsMain(boolean isMain) {
    this.mIsMain = isMain;
  }

  /**
   * mark the first channel as main and all others as not main
   */
  public static void setMainChannel(@NonNull Iterable<Channel> channels) {

    if (channels == null) {
      throw new NullPointerException("channels");
    }

    int i = 0;

    for (Channel c : channels) {
      //the first channel becomes the main one
      c.setIsMain(i == 0);
      i++;
    }
  }

  @NonNull
  public String getId() {
    return mId;
  }

  @NonNull
  public String getName() {
    return mName;
  }

  @Nullable
  public String getAppName() {
    return mAppName;
  }

  public String getSource() {
    return mSource;
  }

  @Nullable
  public String getGroup() {
    // Can still be null for instances built by Gson or the parcel reader, since they bypass the
    // constructor that maps null to "".
    return mGroup;
  }

  @Nullable
  public Uri getGroupImageUri() {
    return mGroupImageUri;
  }

  public boolean isEnabledByDefault() {
    return mEnabledByDefault;
  }

  public boolean isEnabled() {
    return mEnabled;
  }

  @NonNull
  public Uri getImageUri() {
    return mImageUri;
  }

  @Nullable
  public String getSearchQueryPattern() {
    return mSearchQueryPattern;
  }

  public int getPosition() {
    return mPosition;
  }

  public boolean isMain() {
    return mIsMain;
  }

  /**
   * channels are equal when their ids are equal
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof Channel)) {
      return false;
    }
    Channel other = (Channel) o;
    // canEqual lets a subclass that overrides it refuse equality with a plain Channel, which keeps
    // equals symmetric.
    if (!other.canEqual(this)) {
      return false;
    }
    Object thisId = getId();
    Object otherId = other.getId();
    // Only the id is compared, so channels that differ in enabled state, position or main flag are
    // equal. A copy from withEnabled equals its source.
    if (thisId == null ? otherId != null : !thisId.equals(otherId)) {
      return false;
    }
    return true;
  }

  protected boolean canEqual(Object other) {
    return other instanceof Channel;
  }

  @Override
  public int hashCode() {
    final int PRIME = 59;
    int result = 1;
    Object id = getId();
    // Depends on the id only, to stay consistent with equals. For a non-null id the result is 59 +
    // id.hashCode().
    result = result * PRIME + (id == null ? 0 : id.hashCode());
    return result;
  }

  public org.tordevel.iqkit.model.Channel withEnabled(boolean isEnabled) {
    // Returns the same instance when nothing changes. Otherwise it returns a copy and leaves this
    // instance untouched.
    if (mEnabled == isEnabled) {
      return this;
    }

    // The copy goes through the checking constructor. A null group becomes "", and a null id, name
    // or image uri on a Gson-built or parcel-built instance throws here.
    return new Channel(mId, mName, mAppName, mSource, mGroup,
        mGroupImageUri, mEnabledByDefault, isEnabled, mImageUri, mSearchQueryPattern,
        mPosition, mIsMain);
  }
}

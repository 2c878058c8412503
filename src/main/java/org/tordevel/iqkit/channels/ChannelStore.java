/*
 * Keeps the channels of one app segment in memory and in a shared preferences file, as a JSON list
 * stored under the segment's name. The list is loaded once in the constructor. setChannels and
 * updateChannels replace it, write it back and post a ChangeEvent on the bus. Lookups by id or
 * name search only the active channels.
 */
package org.tordevel.iqkit.channels;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.common.collect.ImmutableList;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.otto.Bus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import lombok.NonNull;

import org.tordevel.iqkit.model.Channel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Channels of one app segment, persisted in shared preferences.
 */
@SuppressLint("CommitPrefEdits")
public final class ChannelStore {

  private static final Logger log = LoggerFactory.getLogger(ChannelStore.class);

  private static final String PREFS_NAME = "channelStore";

  /**
   * Captures the generic List<Channel> type so Gson can rebuild the list from JSON.
   */
  private static final Type TYPE = new TypeToken<List<Channel>>() {}.getType();

  @NonNull
  private final Gson mGson;
  @NonNull
  private final Bus mBus;
  @NonNull
  private final String mAppSegment;
  @NonNull
  private final SharedPreferences mPrefs;
  /**
   * The in-memory list that every read uses; only setChannels replaces its contents.
   */
  @NonNull
  private final List<Channel> mChannels = new ArrayList<>();

  public ChannelStore(@NonNull Context context, @NonNull Gson gson, @NonNull Bus bus, @NonNull String appSegment) {
    mGson = gson;
    mBus = bus;
    mAppSegment = appSegment;
    mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    try {
      mChannels.addAll(parseChannels(mPrefs, mGson, appSegment));
    } catch (Exception ex) {
      log.error("Error loading channels", ex);
    }
  }

  /**
   * Posted after every change; it carries no data.
   */
  public static final class ChangeEvent {
    ChangeEvent() {}
  }

  @Nullable
  public Channel findChannelWithName(@NonNull String name) {
    // Both sides are lowercased, so the match ignores case; the first active channel with that
    // title wins.
    name = name.toLowerCase();
    for (Channel channel : getActiveChannels()) {
      if (name.equals(channel.getTitle().toLowerCase())) {
        return channel;
      }
    }
    return null;
  }

  @Nullable
  public Channel findChannelWithId(@NonNull String channelId) {
    for (Channel channel : getActiveChannels()) {
      if (channelId.equals(channel.getId())) {
        return channel;
      }
    }
    return null;
  }

  @NonNull
  public List<Channel> getActiveChannels() {
    ImmutableList.Builder<Channel> builder = new ImmutableList.Builder<>();
    for (int i = 0; i < mChannels.size(); i++) {
      Channel channel = mChannels.get(i);
      // The first channel is always kept, even when disabled, so [A off, B on, C off] yields [A,
      // B].
      if (channel.isEnabled() || i == 0) {
        builder.add(channel);
      }
    }

    return builder.build();
  }

  @NonNull
  public List<Channel> getChannels() {
    List<Channel> channels = ImmutableList.copyOf(mChannels);
    Channel.setMainChannel(channels);
    return channels;
  }

  public void setChannels(@NonNull List<Channel> channels) {
    mChannels.clear();
    mChannels.addAll(channels);
    save();
    dispatchChange();
  }

  /**
   * Merges a fresh list into the stored one by equals. Existing channels keep their position and
   * enabled flag but take the new data. Channels missing from the update are dropped, and new ones
   * are appended with their default flag. Example: stored [A on, B off] and update [B', C] give
   * [B' off, C default].
   */
  public void updateChannels(@NonNull List<Channel> updatedChannels) {
    ArrayList<Channel> newChannels = new ArrayList<>();
    for (Channel existingChannel : mChannels) {
      int index = updatedChannels.indexOf(existingChannel);
      if (index != -1) {
        Channel updatedChannel = updatedChannels.get(index);
        newChannels.add(updatedChannel.withEnabled(existingChannel.isEnabled()));
      }
    }

    for (Channel updatedChannel : updatedChannels) {
      if (!mChannels.contains(updatedChannel)) {
        newChannels.add(updatedChannel.withEnabled(updatedChannel.isEnabledByDefault()));
      }
    }
    setChannels(newChannels);
  }

  private void save() {
    // apply writes to disk asynchronously, so this returns before the write finishes.
    mPrefs.edit()
        .putString(mAppSegment, mGson.toJson(mChannels))
        .apply();
  }

  private void dispatchChange() {
    mBus.post(new ChangeEvent());
  }

  @NonNull
  public Bus getBus() {
    return mBus;
  }

  @NonNull
  private static Collection<Channel> parseChannels(
      @NonNull SharedPreferences prefs,
      @NonNull Gson gson,
      @NonNull String key) {
    String json = prefs.getString(key, null);
    if (json == null) {
      return Collections.emptyList();
    }
    return gson.fromJson(json, TYPE);
  }
}

/*
 * Hands out one ChannelStore per app segment, creating each on its first request and reusing it
 * afterwards. It also searches the stores created so far to find a channel by id or by name.
 */
package org.tordevel.iqkit.channels;

import android.content.Context;

import com.google.gson.Gson;
import com.squareup.otto.Bus;

import java.util.HashMap;
import java.util.Map;

import lombok.NonNull;

import org.tordevel.iqkit.model.Channel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ChannelStoreSet {

  private static final Logger log = LoggerFactory.getLogger(ChannelStoreSet.class);

  @NonNull
  private final Map<String, ChannelStore> mStores = new HashMap<>();

  @NonNull
  private final Context mContext;
  @NonNull
  private final Gson mGson;
  @NonNull
  private final Bus mBus;


  public ChannelStoreSet(@NonNull Context context, @NonNull Gson gson, @NonNull Bus bus) {
    mContext = context;
    mGson = gson;
    mBus = bus;
  }

  @NonNull
  public ChannelStore getChannelStore(@NonNull String appSegment) {
    // Every store gets the same Context, Gson and Bus, so all ChangeEvents go to one bus.
    ChannelStore store = mStores.get(appSegment);
    if (store == null) {
      store = new ChannelStore(mContext, mGson, mBus, appSegment);
      mStores.put(appSegment, store);
    }
    return store;
  }

  public Channel findChannelWithId(@NonNull String channelId) {
    // Stores are visited in HashMap order, which is unspecified, so when two segments hold the
    // same id either channel may be returned; null when none match.
    for (ChannelStore store : mStores.values()) {
      Channel channel = store.findChannelWithId(channelId);
      if (channel != null) {
        return channel;
      }
    }
    return null;
  }

  public Channel findChannelWithName(@NonNull String channelName) {
    for (ChannelStore store : mStores.values()) {
      Channel channel = store.findChannelWithName(channelName);
      if (channel != null) {
        return channel;
      }
    }
    return null;
  }


}

/*
 * Keeps the stored channels in step with the server by fetching the channel list on construction
 * and again each time the app returns to the foreground. The fetch runs on the io scheduler and
 * its result is handled on the Android main thread. There, the list for the tordevel segment is
 * merged into that segment's ChannelStore.
 */
package org.tordevel.iqkit.channels;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.List;

import javax.inject.Inject;

import org.tordevel.iqkit.model.Channel;
import org.tordevel.iqkit.model.ChannelsResult;
import org.tordevel.iqkit.util.ForegroundTracker;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChannelUpdater {

  private static final Logger log = LoggerFactory.getLogger(ChannelUpdater.class);

  private static final String TORDEVEL_SEGMENT = "tordevel";

  private ChannelService mChannelService;
  private ChannelStoreSet mChannelStoreSet;
  private Throwable mError;

  @Inject
  public ChannelUpdater(
      Bus bus,
      ChannelService channelService,
      ChannelStoreSet channelStoreSet) {
    // Registering here lets later ForegroundChangeEvents reach onForeground, while the constructor
    // starts the first fetch without waiting for one.
    bus.register(this);
    mChannelService = channelService;
    mChannelStoreSet = channelStoreSet;
    loadChannels();
  }

  @Subscribe
  public void onForeground(ForegroundTracker.ForegroundChangeEvent event) {
    // Moving to the background triggers nothing.
    if (event.isForeground()) {
      loadChannels();
    }
  }

  private void loadChannels() {
    log.debug("loading channels");
    mChannelService.getChannels()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .subscribe(
            channelsResult -> { handleChannelsResult(channelsResult); },
            throwable -> {
              log.debug("error fetching channels", throwable);
              // Holds the latest fetch failure; only this callback writes it, so a later success
              // leaves it set.
              mError = throwable;
            });

  }

  final void handleChannelsResult(ChannelsResult channelsResult) {
    AppSegmentChannels segmentChannels = new AppSegmentChannels(channelsResult);
    for (String appSegment : segmentChannels.getSegments()) {
      // Only the "tordevel" segment is stored; all others are ignored.
      if (!TORDEVEL_SEGMENT.equals(appSegment)) {
        continue;
      }

      ChannelStore store = mChannelStoreSet.getChannelStore(appSegment);
      List<Channel> channels = segmentChannels.getChannels(appSegment);
      // A segment mapped to null is skipped.
      if (channels != null) {
        store.updateChannels(channels);
        log.debug("app segment: " + appSegment + ", channels: " + channels.size());
      }
    }
  }

  public Throwable getMError() {
    return mError;
  }
}

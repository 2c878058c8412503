/*
 * Fetches the channel list from TordevelService, either with default image sizes or with sizes the
 * caller picks.
 */
package org.tordevel.iqkit.channels;

import javax.inject.Inject;

import lombok.NonNull;

import org.tordevel.iqkit.api.TordevelService;
import org.tordevel.iqkit.model.ChannelsResult;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Observable;

public class ChannelService {

  private static final Logger log = LoggerFactory.getLogger(ChannelService.class);

  /**
   * Used for both channel and group images when the caller gives no sizes.
   */
  private static final int DEFAULT_IMAGE_SIZE = 150;

  @NonNull
  private final TordevelService mTordevelService;

  @Inject
  public ChannelService(@NonNull TordevelService tordevelService) {
    mTordevelService = tordevelService;
  }

  @NonNull
  public Observable<ChannelsResult> getChannels() {
    return getChannels(DEFAULT_IMAGE_SIZE, DEFAULT_IMAGE_SIZE);
  }

  @NonNull
  public Observable<ChannelsResult> getChannels(int imageSize, int groupImageSize) {
    // The group size fills the first two size arguments and the channel size the last two, so
    // getChannels(100, 200) sends 200, 200, 100, 100.
    return mTordevelService.getChannels(groupImageSize, groupImageSize, imageSize, imageSize);
  }
}

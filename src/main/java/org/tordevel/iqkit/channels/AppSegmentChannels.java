/*
 * Read-only view of channel lists keyed by app segment; each lookup passes the found list through
 * Channel.setMainChannel before returning it.
 */
package org.tordevel.iqkit.channels;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import lombok.NonNull;

import org.tordevel.iqkit.model.Channel;

public class AppSegmentChannels {

  @NonNull
  private Map<String, List<Channel>> mSegmentChannels;

  public AppSegmentChannels(@NonNull Map<String, List<Channel>> segmentChannels) {
    // This wrapper blocks changes through this object, but changes made later to the passed map
    // still show through the view.
    mSegmentChannels = Collections.unmodifiableMap(segmentChannels);
  }

  public Set<String> getSegments() {
    return mSegmentChannels.keySet();
  }

  @Nullable
  public List<Channel> getChannels(String appSegment) {
    List<Channel> channels = mSegmentChannels.get(appSegment);
    Channel.setMainChannel(channels);
    return channels;
  }
}

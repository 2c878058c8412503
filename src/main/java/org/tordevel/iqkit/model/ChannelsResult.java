package org.tordevel.iqkit.model;

import java.util.HashMap;
import java.util.List;

/**
 * represents the result object from the api when requesting channels. each key-value represents
 * a batch of channels with their key as name
 */
public class ChannelsResult extends HashMap<String, List<Channel>> {
}

/*
 * A Channel built with no arguments, with empty text fields and a fixed image URI.
 */
package org.tordevel.iqkit.channels;

import android.net.Uri;

import org.tordevel.iqkit.model.Channel;

public class EmptyChannel extends Channel {

  private static final Uri IMAGE_URI = Uri.parse("http://example.com/image.jpg");

  public EmptyChannel() {
    super("", "", "", "", null, null, true, true, IMAGE_URI, null, 0, false);
  }
}

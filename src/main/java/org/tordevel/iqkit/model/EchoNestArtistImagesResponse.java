/*
 * Models a JSON reply that holds a list of artist image entries under response.images, each with a
 * url string.
 */
package org.tordevel.iqkit.model;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class EchoNestArtistImagesResponse {

  @SerializedName("response") TopLevelResponse mResponse;

  public List<ArtistImage> getArtistImages() {
    // A missing response object or a missing images list yields an empty list, so this method
    // never returns null.
    if (mResponse == null || mResponse.getImages() == null) {
      return Collections.emptyList();
    } else {
      return mResponse.getImages();
    }
  }

  private static class TopLevelResponse {

    @SerializedName("images")
    List<ArtistImage> mImages;

    public List<ArtistImage> getImages() {
      return mImages;
    }
  }

  public static class ArtistImage {

    @SerializedName("url")
    String mUrl;

    public String getUrl() {
      return mUrl;
    }

  }
}

/*
 * One pending thumbnail load: the video id, the view to fill and, after loading, the bitmap. Two
 * requests are equal when both id and view match, with the bitmap ignored, so queueRequest skips
 * duplicates. hashCode adds the id to the view hash and truncates the sum to int.
 */
package com.uc.addon.fbvideo.facebook;

import android.graphics.Bitmap;
import android.widget.ImageView;

final class ThumbnailRequest
{
  long videoId;
  ImageView view;
  Bitmap thumbnail;

  @Override
  public final boolean equals(Object other)
  {
    ThumbnailRequest request;
    boolean sameVideo = false;
    boolean sameView = false;
    if ((other == null) || (!(other instanceof ThumbnailRequest))) {
      return false;
    }

    request = (ThumbnailRequest)other;
    sameVideo = this.videoId == request.videoId;
    if (this.view != null) {
      sameView = this.view.equals(request.view);
    } else {
      sameView = request.view == null;
    }
    return (sameVideo) && (sameView);
  }

  @Override
  public final int hashCode() {
    int viewHash;
    if (this.view == null) {
      viewHash = 0;
    } else {
      viewHash = this.view.hashCode();
    }
    return (int)(this.videoId + viewHash);
  }
}

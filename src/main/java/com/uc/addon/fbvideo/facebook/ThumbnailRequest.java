package com.uc.addon.fbvideo.facebook;

import android.graphics.Bitmap;
import android.widget.ImageView;

final class ThumbnailRequest
{
  long videoId;
  ImageView view;
  Bitmap thumbnailCache;

  /**
   * Two requests are equal when they share a video id and view; the fetched bitmap is ignored, so
   * queueRequest can spot duplicates.
   */
  @Override
  public final boolean equals(Object paramObject)
  {
    ThumbnailRequest localThumbnailRequest;
    boolean same_video = false;
    boolean same_view = false;
    if ((paramObject == null) || (!(paramObject instanceof ThumbnailRequest))) {
      return false;
    }

    localThumbnailRequest = (ThumbnailRequest)paramObject;
    same_video = this.videoId == localThumbnailRequest.videoId;
    if (this.view != null) {
      same_view = this.view.equals(localThumbnailRequest.view);
    } else {
      same_view = localThumbnailRequest.view == null;
    }
    return (same_video) && (same_view);
  }

  @Override
  public final int hashCode() {
    int i;
    if (this.view == null) {
      i = 0;
    } else {
      i = this.view.hashCode();
    }
    // The sum is cut to int; this is enough as long as equal requests give equal sums.
    return (int)(this.videoId + i);
  }

  private ThumbnailRequest()
  {
  }

  ThumbnailRequest(byte paramByte) {
    this();
  }
}

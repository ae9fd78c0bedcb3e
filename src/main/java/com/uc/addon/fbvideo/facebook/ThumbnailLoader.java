/*
 * Loads video thumbnails into ImageViews off the UI thread. setThumbnail shows a placeholder, tags
 * the view with the video id, and then either uses a cached bitmap or queues a request.
 * queueRequest starts a ThumbnailTask only when none is running. That task pops requests under
 * this object's lock, fills thumbnailCache under the cache's lock, and clears loadingTask once the
 * stack is empty.
 */
package com.uc.addon.fbvideo.facebook;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.util.Stack;

public final class ThumbnailLoader
{
  LruBitmapCache thumbnailCache = new LruBitmapCache();
  ContentResolver contentResolver = null;
  Stack<ThumbnailRequest> pendingRequests = new Stack<ThumbnailRequest>();
  ThumbnailTask loadingTask = null;

  public ThumbnailLoader(ContentResolver contentResolver)
  {
    this.contentResolver = contentResolver;
  }

  public final void setThumbnail(long videoId, Drawable placeholderDrawable, ImageView imageView)
  {
    if (imageView == null)
      throw new NullPointerException();
    // The tag records which video the view currently wants, so a view reused for another id
    // ignores late results.
    imageView.setTag(Long.valueOf(videoId));
    imageView.setImageDrawable(placeholderDrawable);
    if (videoId <= 0L)
      return;
    synchronized (this.thumbnailCache) {
      Bitmap cached = this.thumbnailCache.get(videoId);
      if ((cached != null) && (videoId == ((Long)imageView.getTag()).longValue()))
      {
        imageView.setImageBitmap(cached);
        return;
      }
    }
    ThumbnailRequest request = new ThumbnailRequest();
    request.videoId = videoId;
    request.view = imageView;
    queueRequest(request);
  }

  private synchronized void queueRequest(ThumbnailRequest request)
  {
    if (request == null)
      return;
    if (!this.pendingRequests.contains(request))
      this.pendingRequests.push(request);
    if (this.loadingTask == null) {
      this.loadingTask = new ThumbnailTask(this);
      NetworkUtils.executeTask(this.loadingTask, new Object[0]);
    }
  }
}

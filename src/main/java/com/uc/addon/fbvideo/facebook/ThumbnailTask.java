/*
 * Background loop that pops requests newest first from its ThumbnailLoader's stack. For each one
 * it fetches the MediaStore mini thumbnail, caches it, and hands the request to the UI thread
 * through publishProgress. When the stack is empty, it sets the loader's loadingTask to null under
 * the loader lock, so the next queueRequest starts a new task.
 */
package com.uc.addon.fbvideo.facebook;

import android.os.AsyncTask;
import android.provider.MediaStore;

final class ThumbnailTask extends AsyncTask<Object, Object, Object>
{
  final ThumbnailLoader owner;
  private volatile boolean finished;

  ThumbnailTask(ThumbnailLoader loader)
  {
    this.owner = loader;
  }

  @Override
  protected final Object doInBackground(Object[] params)
  {
    this.finished = false;
    while (!this.finished) {
      ThumbnailRequest request;
      synchronized (this.owner) {
        request = null;
        if (this.owner.pendingRequests.size() > 0) {
          request = this.owner.pendingRequests.pop();
        }
        if (request == null) {
          if (owner.loadingTask != null) {
            owner.loadingTask = null;
          }
          return null;
        }
      }
      // The mini thumbnail is fetched outside both locks, so slow decoding does not block callers
      // of setThumbnail.
      request.thumbnail = MediaStore.Video.Thumbnails.getThumbnail(this.owner.contentResolver, request.videoId, MediaStore.Video.Thumbnails.MINI_KIND, null);
      synchronized (owner.thumbnailCache) {
        // An id that is already cached is not overwritten, so the first bitmap stored for that id
        // is kept.
        if ((request.thumbnail != null) && (!owner.thumbnailCache.containsKey(Long.valueOf(request.videoId))))
        {
          owner.thumbnailCache.put(Long.valueOf(request.videoId), request.thumbnail);
        }
      }
      publishProgress(new Object[] { request });
      // The loop ends early if the worker thread was interrupted, as happens when the task is
      // cancelled with interruption.
      if (Thread.interrupted())
        break;
    }
    return null;
  }

  @Override
  protected final void onProgressUpdate(Object[] values) {
    if ((values != null) && (values.length > 0) && (values[0] != null)) {
      ThumbnailRequest request = (ThumbnailRequest)values[0];
      if ((request.thumbnail != null) || (request.view == null)) {
        long shownId = ((Long)request.view.getTag()).longValue();
        // The bitmap is applied only while the view's tag still holds this id.
        if ((request.videoId == shownId) && (request.view != null) && (request.thumbnail != null))
        {
          request.view.setImageBitmap(request.thumbnail);
        }
      }
    }
  }
}

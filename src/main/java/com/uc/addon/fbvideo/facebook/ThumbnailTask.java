package com.uc.addon.fbvideo.facebook;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.provider.MediaStore;

/**
 * Takes requests from the loader's stack until it is empty, then clears the loader's task
 * reference under the same lock, so queueRequest will start a new task.
 */
final class ThumbnailTask extends AsyncTask<Object, Object, Object>
{
  final ThumbnailLoader owner;
  private volatile boolean finished;

  private ThumbnailTask(ThumbnailLoader paramThumbnailLoader)
  {
    this.owner = paramThumbnailLoader;
  }

  @Override
  protected final Object doInBackground(Object[] paramArrayOfParams)
  {
    this.finished = false;
    while (!this.finished) {
      ThumbnailRequest localObject;
      // Popping and clearing loadingTask happen under the owner lock that queueRequest also holds;
      // a request pushed while the task is exiting is then either popped here or makes
      // queueRequest start a fresh task.
      synchronized (this.owner) {
        localObject = null;
        if (this.owner.pendingRequests.size() > 0) {
          localObject = (ThumbnailRequest)this.owner.pendingRequests.pop();
        }
        if (localObject == null) {
          if (owner.loadingTask != null) {
            owner.loadingTask = null;
          }
          return null;
        }
      }
      // Thumbnail kind 1 is fetched outside both locks, so slow decoding does not block callers of
      // setThumbnail.
      localObject.thumbnailCache = MediaStore.Video.Thumbnails.getThumbnail(this.owner.contentResolver, localObject.videoId, 1, null);
      synchronized (owner.thumbnailCache) {
        // A bitmap already cached for this id is kept, and a failed fetch, which gives null, is
        // never cached.
        if ((localObject.thumbnailCache != null) && (!owner.thumbnailCache.containsKey(Long.valueOf(localObject.videoId))))
        {
          Long localLong = Long.valueOf(localObject.videoId);
          Bitmap localBitmap = localObject.thumbnailCache;
          owner.thumbnailCache.put(localLong, localBitmap);
        }
      }
      publishProgress(new Object[] { localObject });
      if (Thread.interrupted())
        break;
    }
    return null;
  }

  /**
   * Runs on the UI thread. The bitmap is set only if the view's tag still holds this request's id.
   */
  @Override
  protected final void onProgressUpdate(Object[] paramArrayOfObjects) {
    if ((paramArrayOfObjects != null) && (paramArrayOfObjects.length > 0) && (paramArrayOfObjects[0] != null)) {
      ThumbnailRequest localThumbnailRequest = (ThumbnailRequest)paramArrayOfObjects[0];
      if ((localThumbnailRequest.thumbnailCache != null) || (localThumbnailRequest.view == null)) {
        long l = ((Long)localThumbnailRequest.view.getTag()).longValue();
        if ((localThumbnailRequest.videoId == l) && (localThumbnailRequest.view != null) && (localThumbnailRequest.thumbnailCache != null))
        {
          localThumbnailRequest.view.setImageBitmap(localThumbnailRequest.thumbnailCache);
        }
      }
    }
  }

  ThumbnailTask(ThumbnailLoader paramThumbnailLoader, byte paramByte) {
    this(paramThumbnailLoader);
  }
}

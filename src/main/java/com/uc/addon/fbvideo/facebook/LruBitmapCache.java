/*
 * Access-ordered map from video id to bitmap. An insert that brings its size to 10 evicts the
 * least recently used entry, leaving 9.
 */
package com.uc.addon.fbvideo.facebook;

import android.graphics.Bitmap;

import java.util.LinkedHashMap;
import java.util.Map;

final class LruBitmapCache extends LinkedHashMap<Long, Bitmap>
{
  private static final long serialVersionUID = -7494244606723213633L;

  public LruBitmapCache()
  {
    super(10, 1.0F, true);
  }

  @Override
  protected final boolean removeEldestEntry(Map.Entry<Long, Bitmap> eldest)
  {
    return size() >= 10;
  }
}

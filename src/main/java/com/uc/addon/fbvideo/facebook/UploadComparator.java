package com.uc.addon.fbvideo.facebook;

import java.util.Comparator;

import com.uc.addon.fbvideo.upload.UploadTask;

/**
 * Orders upload tasks by status group, then by older creation time first. A null task compares
 * equal to anything.
 */
public final class UploadComparator
  implements Comparator<Object>
{
  @Override
  public final int compare(Object paramObject1, Object paramObject2)
  {
    UploadTask localUploadTask1 = (UploadTask)paramObject1;
    UploadTask localUploadTask2 = (UploadTask)paramObject2;
    if ((localUploadTask1 == null) || (localUploadTask2 == null)) {
      return 0;
    }
    int i = localUploadTask1.getStatus();
    int j = localUploadTask2.getStatus();
    // Status 2 sorts first, then status 1, then everything else
    int i1;
    if (i == 2)
      i1 = 1;
    else if (i == 1)
      i1 = 2;
    else
      i1 = 3;
    int i2;
    if (j == 2)
      i2 = 1;
    else if (j == 1)
      i2 = 2;
    else
      i2 = 3;
    if (i1 != i2)
    {
      return i1 - i2;
    }
    // Compares explicitly rather than subtracting, so long times cannot overflow an int result.
    long l1 = localUploadTask1.getCreatedTime();
    long l2 = localUploadTask2.getCreatedTime();
    if (l1 == l2)
      return 0;
    if (l1 < l2)
      return -1;
    return 1;
  }
}

/*
 * Orders upload tasks by status rank and, within a rank, by creation time with the oldest first.
 * For example, two status-1 tasks created at 500 and 300 sort with the 300 task first.
 */
package com.uc.addon.fbvideo.facebook;

import java.util.Comparator;

import com.uc.addon.fbvideo.upload.UploadTask;

public final class UploadComparator
  implements Comparator<Object>
{
  @Override
  public final int compare(Object first, Object second)
  {
    UploadTask firstTask = (UploadTask)first;
    UploadTask secondTask = (UploadTask)second;
    // A null on either side compares as equal.
    if ((firstTask == null) || (secondTask == null)) {
      return 0;
    }
    int firstStatus = firstTask.getStatus();
    int secondStatus = secondTask.getStatus();
    // Status 2 sorts first, then status 1, then everything else
    int firstRank;
    if (firstStatus == 2)
      firstRank = 1;
    else if (firstStatus == 1)
      firstRank = 2;
    else
      firstRank = 3;
    int secondRank;
    if (secondStatus == 2)
      secondRank = 1;
    else if (secondStatus == 1)
      secondRank = 2;
    else
      secondRank = 3;
    if (firstRank != secondRank)
    {
      // Ranks are 1 to 3, so the difference cannot overflow and only its sign matters.
      return firstRank - secondRank;
    }
    long firstTime = firstTask.getCreatedTime();
    long secondTime = secondTask.getCreatedTime();
    if (firstTime == secondTime)
      return 0;
    if (firstTime < secondTime)
      return -1;
    return 1;
  }
}

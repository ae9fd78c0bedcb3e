package com.uc.addon.fbvideo.facebook;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class IntentFactory
{
  /**
   * Known gallery apps, used when no default handler is found for picking a video.
   */
  private static final List<String> galleryPackages = Arrays.asList(new String[] { "com.google.android.gallery3d", "com.android.gallery3d", "com.cooliris.media", "com.htc.album", "com.miui.gallery" });

  /**
   * With no gallery package found, the intent is left open, so the system chooser resolves it.
   */
  public static Intent createPickVideoIntent(Context paramContext)
  {
    Intent localIntent = new Intent("android.intent.action.GET_CONTENT");
    localIntent.setType("video/*");
    String str = findGalleryPackage(paramContext);
    if (!TextUtils.isEmpty(str)) {
      localIntent.setPackage(str);
    }
    return localIntent;
  }

  /**
   * From SDK 18 the capture is sent to a timestamped file in the public Movies directory, for
   * example VID_20240105_093000.mp4; without a usable directory no output extra is set.
   */
  public static Intent createCaptureVideoIntent(Context paramContext)
  {
    Intent localIntent = new Intent("android.media.action.VIDEO_CAPTURE");
    boolean bool = Build.VERSION.SDK_INT >= 18;
    Uri localUri = null;
    if (bool) {
      File localFile = Environment.getExternalStoragePublicDirectory("Movies");
      if (((localFile == null) || (!localFile.exists())) && (!localFile.mkdirs()))
        localUri = null;
      else {
        Locale localLocale = Locale.getDefault();
        String str = new SimpleDateFormat("yyyyMMdd_HHmmss", localLocale).format(new Date());
        localUri = Uri.fromFile(new File(localFile, "VID_" + str + ".mp4"));
      }
      if (localUri != null)
        localIntent.putExtra("output", localUri);
    }
    // Quality 0 is added only when high quality recording is on; otherwise the camera app's
    // default applies.
    if (UploadPreferences.isHighQualityRecording(paramContext))
      localIntent.putExtra("android.intent.extra.videoQuality", 0);
    return localIntent;
  }

  /**
   * On Meizu devices the com.cooliris.media package is used if it is installed; a missing package
   * throws and falls through to the query.
   */
  private static String findGalleryPackage(Context paramContext)
  {
    Object localObject2 = new Intent("android.intent.action.GET_CONTENT");
    ((Intent)localObject2).setType("video/*");
    PackageManager localPackageManager = paramContext.getPackageManager();
    try {
      String str2 = Build.MANUFACTURER.toLowerCase(Locale.getDefault());
      if (str2.equals("meizu")) {
        PackageInfo localPackageInfo = localPackageManager.getPackageInfo("com.cooliris.media", 0);
        return localPackageInfo.packageName;
      }
    }
    catch (Exception localException) {
    }
    Iterator<ResolveInfo> localIterator = localPackageManager.queryIntentActivities((Intent)localObject2, 0).iterator();
    while (localIterator.hasNext()) {
      ResolveInfo localResolveInfo = localIterator.next();
      if ((localResolveInfo == null) || (localResolveInfo.activityInfo == null) || (localResolveInfo.activityInfo.packageName == null))
        continue;
      String str5;
      // The first result that is a default handler or a known gallery wins, in query order; null
      // when none matches.
      if (localResolveInfo.isDefault)
        str5 = localResolveInfo.activityInfo.packageName;
      else if (galleryPackages.contains(localResolveInfo.activityInfo.packageName))
        str5 = localResolveInfo.activityInfo.packageName;
      else
        continue;
      return str5;
    }
    return null;
  }
}

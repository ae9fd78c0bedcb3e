/*
 * Builds the intents used to obtain a video: one to pick an existing video, steered to a gallery
 * app when one is found, and one to record a new video. The pick path calls findGalleryPackage,
 * which asks the package manager which activities handle a video GET_CONTENT request. The capture
 * path reads the low-quality setting from UploadPreferences to decide on the quality extra.
 */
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
  private static final List<String> galleryPackages = Arrays.asList(new String[] { "com.google.android.gallery3d", "com.android.gallery3d", "com.cooliris.media", "com.htc.album", "com.miui.gallery" });

  public static Intent createPickVideoIntent(Context context)
  {
    Intent intent = new Intent("android.intent.action.GET_CONTENT");
    intent.setType("video/*");
    // When no gallery is found, the intent has no package and the system decides which app handles
    // it.
    String galleryPackage = findGalleryPackage(context);
    if (!TextUtils.isEmpty(galleryPackage)) {
      intent.setPackage(galleryPackage);
    }
    return intent;
  }

  public static Intent createCaptureVideoIntent(Context context)
  {
    Intent intent = new Intent("android.media.action.VIDEO_CAPTURE");
    Uri outputUri = null;
    // From API 18 on, the recording is directed to a file named VID_<yyyyMMdd_HHmmss>.mp4 in the
    // public Movies directory; otherwise the camera app picks the location.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
      File moviesDir = Environment.getExternalStoragePublicDirectory("Movies");
      if (((moviesDir == null) || (!moviesDir.exists())) && (!moviesDir.mkdirs()))
        outputUri = null;
      else {
        String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        outputUri = Uri.fromFile(new File(moviesDir, "VID_" + timestamp + ".mp4"));
      }
      if (outputUri != null)
        intent.putExtra("output", outputUri);
    }
    // Quality 0 (low) is added only when low quality recording is on; otherwise the camera app's
    // default applies.
    if (UploadPreferences.isLowQualityRecording(context))
      intent.putExtra("android.intent.extra.videoQuality", 0);
    return intent;
  }

  private static String findGalleryPackage(Context context)
  {
    Intent intent = new Intent("android.intent.action.GET_CONTENT");
    intent.setType("video/*");
    PackageManager packageManager = context.getPackageManager();
    try {
      // On devices of one manufacturer, a specific gallery package is returned directly if it is
      // installed. If it is not, getPackageInfo throws and the general search below runs.
      String manufacturer = Build.MANUFACTURER.toLowerCase(Locale.getDefault());
      if (manufacturer.equals("meizu")) {
        PackageInfo packageInfo = packageManager.getPackageInfo("com.cooliris.media", 0);
        return packageInfo.packageName;
      }
    }
    catch (Exception e) {
    }
    Iterator<ResolveInfo> iterator = packageManager.queryIntentActivities(intent, 0).iterator();
    while (iterator.hasNext()) {
      ResolveInfo info = iterator.next();
      if ((info == null) || (info.activityInfo == null) || (info.activityInfo.packageName == null))
        continue;
      String packageName;
      // The first resolved activity that is marked default or belongs to a listed gallery package
      // wins. Entries with missing package data are skipped, and null means none matched.
      if (info.isDefault)
        packageName = info.activityInfo.packageName;
      else if (galleryPackages.contains(info.activityInfo.packageName))
        packageName = info.activityInfo.packageName;
      else
        continue;
      return packageName;
    }
    return null;
  }
}

/*
 * Reads and writes two boolean settings in the default shared preferences; each defaults to false
 * when unset, and the setters commit synchronously. The low-quality methods use the key
 * record_video_high_quality, and IntentFactory reads that value to decide whether to request
 * low-quality capture.
 */
package com.uc.addon.fbvideo.facebook;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class UploadPreferences
{
  public static boolean isDataTrafficAllowed(Context context)
  {
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    return preferences.getBoolean("allow_data_traffic", false);
  }

  public static void setDataTrafficAllowed(Context context, boolean allowed)
  {
    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
    editor.putBoolean("allow_data_traffic", allowed).commit();
  }

  public static boolean isLowQualityRecording(Context context)
  {
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    return preferences.getBoolean("record_video_high_quality", false);
  }

  public static void setLowQualityRecording(Context context, boolean enabled)
  {
    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
    editor.putBoolean("record_video_high_quality", enabled).commit();
  }
}

package com.uc.addon.fbvideo.facebook;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Both settings default to false when unset, and setters save them at once with commit.
 */
public final class UploadPreferences
{
  public static boolean isDataTrafficAllowed(Context paramContext)
  {
    SharedPreferences localSharedPreferences = PreferenceManager.getDefaultSharedPreferences(paramContext);
    return localSharedPreferences.getBoolean("allow_data_traffic", false);
  }

  public static void setDataTrafficAllowed(Context paramContext, boolean paramBoolean)
  {
    SharedPreferences.Editor localEditor = PreferenceManager.getDefaultSharedPreferences(paramContext).edit();
    localEditor.putBoolean("allow_data_traffic", paramBoolean).commit();
  }

  public static boolean isHighQualityRecording(Context paramContext)
  {
    SharedPreferences localSharedPreferences = PreferenceManager.getDefaultSharedPreferences(paramContext);
    return localSharedPreferences.getBoolean("record_video_high_quality", false);
  }

  public static void setHighQualityRecording(Context paramContext, boolean paramBoolean)
  {
    SharedPreferences.Editor localEditor = PreferenceManager.getDefaultSharedPreferences(paramContext).edit();
    localEditor.putBoolean("record_video_high_quality", paramBoolean).commit();
  }
}

package com.uc.addon.fbvideo.facebook;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.uc.addon.fbvideo.R;
import com.uc.addon.fbvideo.activity.UploadListActivity;
import com.uc.addon.fbvideo.upload.UploadService;
import com.uc.addon.fbvideo.upload.UploadTask;
import com.uc.addon.multilang.LanguageManager;

public final class NotificationHelper
{
  private static final boolean largeIconSupported = Build.VERSION.SDK_INT >= 14;

  /**
   * The title is the quoted description when there is one, otherwise the localized default.
   * Percent is sent over total, for example 512 of 2048 gives 25; a zero total shows 0 instead of
   * dividing by zero.
   */
  public static void showProgressNotification(Context paramContext, String paramString, long paramLong1, long paramLong2)
  {
    LanguageManager localLanguageManager = LanguageManager.getInstance();
    String str1 = localLanguageManager.getString("upload_to_facebook");
    if (!TextUtils.isEmpty(paramString))
      str1 = "\"" + paramString + "\"";
    int i;
    if (paramLong2 != 0L)
      i = (int)(100.0F * (float)paramLong1 / (float)paramLong2);
    else
      i = 0;
    Intent localIntent = new Intent(paramContext, UploadListActivity.class);
    // The flag adds FLAG_ACTIVITY_NEW_TASK, which is needed to start an activity from a
    // non-activity context.
    localIntent.addFlags(268435456);
    PendingIntent localPendingIntent = PendingIntent.getActivity(paramContext, 0, localIntent, 1073741824);
    RemoteViews localRemoteViews = new RemoteViews(paramContext.getPackageName(), R.layout.notification_with_progress);
    localRemoteViews.setTextViewText(R.id.notification_title, str1);
    localRemoteViews.setTextViewText(R.id.notification_progress_text, String.valueOf(i) + "%");
    localRemoteViews.setProgressBar(R.id.notification_progress_bar, 100, i, false);
    localRemoteViews.setTextViewText(R.id.notification_progrss_detail, NetworkUtils.formatSize(paramLong1) + "/" + NetworkUtils.formatSize(paramLong2));
    Bitmap localBitmap = BitmapFactory.decodeResource(paramContext.getResources(), R.drawable.notification_icon);
    // From SDK 14 the large icon view is used; below that the small icon view in the layout holds
    // the bitmap.
    if (largeIconSupported) {
      localRemoteViews.setViewVisibility(R.id.notification_large_icon, 0);
      localRemoteViews.setBitmap(R.id.notification_large_icon, "setImageBitmap", localBitmap);
    } else {
      localRemoteViews.setViewVisibility(R.id.notification_icon, 0);
      localRemoteViews.setBitmap(R.id.notification_icon, "setImageBitmap", localBitmap);
    }
    Notification localNotification = new Notification();
    localNotification.icon = R.drawable.notification_small_icon;
    localNotification.tickerText = localLanguageManager.getString("notification_start_upload");
    localNotification.when = System.currentTimeMillis();
    localNotification.contentIntent = localPendingIntent;
    localNotification.contentView = localRemoteViews;
    // Flags 34 are ONGOING_EVENT and NO_CLEAR, so the user cannot swipe away the progress
    // notification; cancelProgressNotification removes it.
    localNotification.flags = 34;
    ((NotificationManager)paramContext.getSystemService("notification")).notify(1, localNotification);
  }

  /**
   * Tagged with the task key under id 2, so each task has its own result notification, which
   * cancelNotification can remove with the same key.
   */
  public static void showSuccessNotification(Context paramContext, UploadTask uploadTask) {
    PendingIntent localPendingIntent;
    if (uploadTask == null) {
      return;
    }
    LanguageManager localLanguageManager = LanguageManager.getInstance();
    String str1 = uploadTask.getDescription();
    String str2 = localLanguageManager.getString("upload_to_facebook");
    if (!TextUtils.isEmpty(str1))
      str2 = "\"" + str1 + "\"";
    String str3 = localLanguageManager.getString("upload_successful");
    Intent localIntent = new Intent(paramContext, UploadService.class);
    localIntent.setAction("action_view_home_page");
    localPendingIntent = PendingIntent.getService(paramContext, 0, localIntent, 0);
    RemoteViews localRemoteViews = new RemoteViews(paramContext.getPackageName(), R.layout.notification_with_message);
    localRemoteViews.setTextViewText(R.id.notification_title, str2);
    localRemoteViews.setTextViewText(R.id.notification_message, str3);
    Bitmap localBitmap = BitmapFactory.decodeResource(paramContext.getResources(), R.drawable.notification_icon);
    if (largeIconSupported) {
      localRemoteViews.setViewVisibility(R.id.notification_large_icon, 0);
      localRemoteViews.setBitmap(R.id.notification_large_icon, "setImageBitmap", localBitmap);
    } else {
      localRemoteViews.setViewVisibility(R.id.notification_icon, 0);
      localRemoteViews.setBitmap(R.id.notification_icon, "setImageBitmap", localBitmap);
    }
    Notification localNotification = new Notification();
    localNotification.icon = R.drawable.notification_small_icon;
    localNotification.when = System.currentTimeMillis();
    localNotification.contentIntent = localPendingIntent;
    localNotification.contentView = localRemoteViews;
    // Flag 16 is AUTO_CANCEL, so tapping the notification dismisses it.
    localNotification.flags = 16;
    ((NotificationManager)paramContext.getSystemService("notification")).notify(uploadTask.getKey(), 2, localNotification);
  }

  public static void showFailureNotification(Context paramContext, UploadTask uploadTask) {
    if (uploadTask == null) {
      return;
    }
    LanguageManager localLanguageManager = LanguageManager.getInstance();
    String str2 = uploadTask.getDescription();
    String str3 = localLanguageManager.getString("upload_to_facebook");
    if (!TextUtils.isEmpty(str2))
      str3 = "\"" + str2 + "\"";
    String str4 = localLanguageManager.getString("upload_failed");
    String str5 = localLanguageManager.getString("retry");
    Intent localIntent1 = new Intent(paramContext, UploadService.class);
    // The task key is part of the action so every task gets its own PendingIntent; with one shared
    // action, the intents would match and the last task's extra would be used.
    localIntent1.setAction("action_retry_task" + uploadTask.getKey());
    localIntent1.putExtra("task", uploadTask);
    PendingIntent localPendingIntent1 = PendingIntent.getService(paramContext, 0, localIntent1, 1073741824);
    Intent localIntent2 = new Intent(paramContext, UploadListActivity.class);
    localIntent2.addFlags(268435456);
    PendingIntent localPendingIntent2 = PendingIntent.getActivity(paramContext, 0, localIntent2, 0);
    RemoteViews localRemoteViews = new RemoteViews(paramContext.getPackageName(), R.layout.notification_with_button);
    localRemoteViews.setTextViewText(R.id.notification_title, str3);
    localRemoteViews.setTextViewText(R.id.notification_message, str4);
    localRemoteViews.setTextViewText(R.id.notification_button, str5);
    localRemoteViews.setOnClickPendingIntent(R.id.notification_button, localPendingIntent1);
    Bitmap localBitmap = BitmapFactory.decodeResource(paramContext.getResources(), R.drawable.notification_failed_icon);
    if (largeIconSupported) {
      localRemoteViews.setViewVisibility(R.id.notification_large_icon, 0);
      localRemoteViews.setBitmap(R.id.notification_large_icon, "setImageBitmap", localBitmap);
    } else {
      // Below SDK 14 the retry button is hidden, so retry is not offered there.
      localRemoteViews.setViewVisibility(R.id.notification_button, 8);
      localRemoteViews.setViewVisibility(R.id.notification_icon, 0);
      localRemoteViews.setBitmap(R.id.notification_icon, "setImageBitmap", localBitmap);
    }
    Notification localNotification = new Notification();
    localNotification.icon = R.drawable.notification_small_icon;
    localNotification.when = System.currentTimeMillis();
    localNotification.contentIntent = localPendingIntent2;
    localNotification.contentView = localRemoteViews;
    localNotification.flags = 16;
    ((NotificationManager)paramContext.getSystemService("notification")).notify(uploadTask.getKey(), 2, localNotification);
  }

  /**
   * Removes only the single progress notification with id 1.
   */
  public static void cancelProgressNotification(Context paramContext) {
    ((NotificationManager)paramContext.getSystemService("notification")).cancel(1);
  }

  public static void cancelNotification(Context paramContext, String paramString) {
    ((NotificationManager)paramContext.getSystemService("notification")).cancel(paramString, 2);
  }
}

/*
 * Builds the custom-layout notifications for uploads. The progress notification is ongoing and
 * uses fixed id 1. Success and failure notifications are posted under the task key with id 2, so
 * each task has its own slot and a later result replaces the earlier one. Each method fills a
 * RemoteViews layout with a localized title, which is the quoted task description when present.
 * The icon goes into the large-icon view on API 14 and up, or the small-icon view below that.
 * cancelProgressNotification and cancelNotification remove them by the same tag and id.
 */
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
import android.view.View;
import android.widget.RemoteViews;

import com.uc.addon.fbvideo.R;
import com.uc.addon.fbvideo.activity.UploadListActivity;
import com.uc.addon.fbvideo.upload.UploadService;
import com.uc.addon.fbvideo.upload.UploadTask;
import com.uc.addon.multilang.LanguageManager;

public final class NotificationHelper
{
  /**
   * This is evaluated once at class load and selects which icon view in each layout is made
   * visible and filled.
   */
  private static final boolean largeIconSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;

  public static void showProgressNotification(Context context, String description, long uploaded, long total)
  {
    LanguageManager language = LanguageManager.getInstance();
    String title = language.getString("upload_to_facebook");
    // A non-empty description replaces the generic localized title and is wrapped in double
    // quotes.
    if (!TextUtils.isEmpty(description))
      title = "\"" + description + "\"";
    int percent;
    // The percentage is computed in float and truncated: 250 of 1000 bytes gives 25. A zero total
    // shows 0 instead of dividing by zero.
    if (total != 0L)
      percent = (int)(100.0F * uploaded / total);
    else
      percent = 0;
    Intent intent = new Intent(context, UploadListActivity.class);
    // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a non-activity context.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    // With FLAG_ONE_SHOT, this pending intent can be sent only once.
    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
    RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notification_with_progress);
    views.setTextViewText(R.id.notification_title, title);
    views.setTextViewText(R.id.notification_progress_text, String.valueOf(percent) + "%");
    views.setProgressBar(R.id.notification_progress_bar, 100, percent, false);
    views.setTextViewText(R.id.notification_progrss_detail, NetworkUtils.formatSize(uploaded) + "/" + NetworkUtils.formatSize(total));
    Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_icon);
    if (largeIconSupported) {
      views.setViewVisibility(R.id.notification_large_icon, View.VISIBLE);
      views.setBitmap(R.id.notification_large_icon, "setImageBitmap", icon);
    } else {
      views.setViewVisibility(R.id.notification_icon, View.VISIBLE);
      views.setBitmap(R.id.notification_icon, "setImageBitmap", icon);
    }
    // It is posted under id 1 with no tag, so each progress update replaces the previous one in
    // place.
    Notification notification = new Notification();
    notification.icon = R.drawable.notification_small_icon;
    // Only the progress notification sets ticker text.
    notification.tickerText = language.getString("notification_start_upload");
    notification.when = System.currentTimeMillis();
    notification.contentIntent = pendingIntent;
    notification.contentView = views;
    // ONGOING_EVENT and NO_CLEAR keep the user from swiping away the progress notification;
    // cancelProgressNotification removes it.
    notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
    ((NotificationManager)context.getSystemService("notification")).notify(1, notification);
  }

  public static void showSuccessNotification(Context context, UploadTask uploadTask) {
    PendingIntent pendingIntent;
    if (uploadTask == null) {
      return;
    }
    LanguageManager language = LanguageManager.getInstance();
    String description = uploadTask.getDescription();
    String title = language.getString("upload_to_facebook");
    if (!TextUtils.isEmpty(description))
      title = "\"" + description + "\"";
    String message = language.getString("upload_successful");
    // Tapping the success notification sends action_view_home_page to UploadService instead of
    // opening an activity.
    Intent intent = new Intent(context, UploadService.class);
    intent.setAction("action_view_home_page");
    pendingIntent = PendingIntent.getService(context, 0, intent, 0);
    RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notification_with_message);
    views.setTextViewText(R.id.notification_title, title);
    views.setTextViewText(R.id.notification_message, message);
    Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_icon);
    if (largeIconSupported) {
      views.setViewVisibility(R.id.notification_large_icon, View.VISIBLE);
      views.setBitmap(R.id.notification_large_icon, "setImageBitmap", icon);
    } else {
      views.setViewVisibility(R.id.notification_icon, View.VISIBLE);
      views.setBitmap(R.id.notification_icon, "setImageBitmap", icon);
    }
    Notification notification = new Notification();
    notification.icon = R.drawable.notification_small_icon;
    notification.when = System.currentTimeMillis();
    notification.contentIntent = pendingIntent;
    notification.contentView = views;
    // AUTO_CANCEL: tapping the notification dismisses it.
    notification.flags = Notification.FLAG_AUTO_CANCEL;
    ((NotificationManager)context.getSystemService("notification")).notify(uploadTask.getKey(), 2, notification);
  }

  public static void showFailureNotification(Context context, UploadTask uploadTask) {
    if (uploadTask == null) {
      return;
    }
    LanguageManager language = LanguageManager.getInstance();
    String description = uploadTask.getDescription();
    String title = language.getString("upload_to_facebook");
    if (!TextUtils.isEmpty(description))
      title = "\"" + description + "\"";
    String message = language.getString("upload_failed");
    String retryText = language.getString("retry");
    Intent retryIntent = new Intent(context, UploadService.class);
    // Pending intents that differ only in extras count as the same one. Appending the task key
    // makes the action, and so the pending intent, distinct per task.
    retryIntent.setAction("action_retry_task" + uploadTask.getKey());
    // The whole task is attached so UploadService can retry it, which requires UploadTask to be
    // Parcelable or Serializable.
    retryIntent.putExtra("task", uploadTask);
    PendingIntent retryPendingIntent = PendingIntent.getService(context, 0, retryIntent, PendingIntent.FLAG_ONE_SHOT);
    Intent listIntent = new Intent(context, UploadListActivity.class);
    listIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    // Tapping the body of the failure notification opens the upload list. Only the button retries.
    PendingIntent listPendingIntent = PendingIntent.getActivity(context, 0, listIntent, 0);
    RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notification_with_button);
    views.setTextViewText(R.id.notification_title, title);
    views.setTextViewText(R.id.notification_message, message);
    views.setTextViewText(R.id.notification_button, retryText);
    views.setOnClickPendingIntent(R.id.notification_button, retryPendingIntent);
    Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_failed_icon);
    if (largeIconSupported) {
      views.setViewVisibility(R.id.notification_large_icon, View.VISIBLE);
      views.setBitmap(R.id.notification_large_icon, "setImageBitmap", icon);
    } else {
      // Below API 14 the retry button is hidden, so there a failed upload cannot be retried from
      // the notification.
      views.setViewVisibility(R.id.notification_button, View.GONE);
      views.setViewVisibility(R.id.notification_icon, View.VISIBLE);
      views.setBitmap(R.id.notification_icon, "setImageBitmap", icon);
    }
    Notification notification = new Notification();
    notification.icon = R.drawable.notification_small_icon;
    notification.when = System.currentTimeMillis();
    notification.contentIntent = listPendingIntent;
    notification.contentView = views;
    notification.flags = Notification.FLAG_AUTO_CANCEL;
    ((NotificationManager)context.getSystemService("notification")).notify(uploadTask.getKey(), 2, notification);
  }

  /**
   * Clears the ongoing progress notification posted with id 1.
   */
  public static void cancelProgressNotification(Context context) {
    ((NotificationManager)context.getSystemService("notification")).cancel(1);
  }

  /**
   * Clears the success or failure notification of the task with the given key.
   */
  public static void cancelNotification(Context context, String key) {
    ((NotificationManager)context.getSystemService("notification")).cancel(key, 2);
  }
}

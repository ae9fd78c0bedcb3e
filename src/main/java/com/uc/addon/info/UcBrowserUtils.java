/*
 * Static helpers: one sends analytics events under a fixed category, the other checks whether some
 * activity answers the browser's INVOKE action.
 */
package com.uc.addon.info;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

public final class UcBrowserUtils {

    /**
     * Every event carries the value 1; nothing is sent if no tracker instance is returned.
     */
    public static void sendEvent(Context context, String action, String label) {
        EasyTracker tracker = EasyTracker.getInstance(context);
        if (tracker != null) {
            tracker.send(MapBuilder.createEvent("facebook_upload", action, label, 1L).build());
        }
    }

    public static boolean isUcBrowserInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent("com.UCMobile.intent.action.INVOKE");
        return pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null;
    }
}

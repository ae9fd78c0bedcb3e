package com.uc.addon.info;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.analytics.tracking.android.au;
import com.google.analytics.tracking.android.p;

public final class UcBrowserUtils {

    /**
     * Sends an event under category facebook_upload with value 1. Nothing is sent when no tracker
     * is returned.
     */
    public static void sendEvent(Context context, String action, String label) {
        p tracker = p.a(context);
        if (tracker != null) {
            tracker.a(au.a("facebook_upload", action, label, 1L).a());
        }

        String message = "Google Analytics: action = " + action + ", label = " + label;
    }

    public static boolean isUcBrowserInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        // Same implicit action that launchUcBrowser starts, so an installed result means the
        // launch can resolve.
        Intent intent = new Intent("com.UCMobile.intent.action.INVOKE");
        return pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null;
    }
}

/*
 * Button handler for when the browser app is missing: it opens the app's store page with a
 * referrer, logs a download event, then closes the info screen.
 */
package com.uc.addon.info;

import android.content.Context;
import android.view.View;

final class DownloadClickListener implements View.OnClickListener {

    final InfoActivity activity;

    DownloadClickListener(InfoActivity infoActivity) {
        activity = infoActivity;
    }

    @Override
    public final void onClick(View view) {
        Context ctx = activity.getApplicationContext();
        // Percent-encoded so that the whole tracking query stays inside the single referrer
        // parameter.
        String crefer = "utm_source%3Daddon_facebookvideouploader%26utm_medium" +
                "%3Ddownload%26utm_campaign%3Daddon";
        InfoActivity.openUrl(ctx, "market://details?id=com.UCMobile.intl&referrer=" + crefer);
        UcBrowserUtils.sendEvent(ctx, "ucbrowser", "download");
        activity.finish();
    }
}

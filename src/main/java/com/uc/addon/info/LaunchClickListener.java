/*
 * Button handler for when the browser app is installed: it launches the browser through the
 * application context, then closes the info screen.
 */
package com.uc.addon.info;

import android.content.Context;
import android.view.View;

final class LaunchClickListener implements View.OnClickListener {

    final InfoActivity activity;

    LaunchClickListener(InfoActivity infoActivity) {
        activity = infoActivity;
    }

    @Override
    public final void onClick(View view) {
        Context ctx = activity.getApplicationContext();
        InfoActivity.launchUcBrowser(ctx);
        activity.finish();
    }
}

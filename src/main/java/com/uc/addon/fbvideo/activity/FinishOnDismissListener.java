/*
 * Closes the activity as soon as its dialog is dismissed, so the activity does not stay open
 * behind a closed dialog.
 */
package com.uc.addon.fbvideo.activity;

import android.content.DialogInterface;

final class FinishOnDismissListener implements DialogInterface.OnDismissListener {
    final NetSwitchWarningActivity activity;

    FinishOnDismissListener(final NetSwitchWarningActivity netSwitchWarningActivity) {
        super();
        this.activity = netSwitchWarningActivity;
    }

    @Override
    public final void onDismiss(final DialogInterface dialog) {
        this.activity.finish();
    }
}

/*
 * Handles the positive answer in the rating dialog: it logs a rate/yes event, opens the store
 * details page for this add-on's package and dismisses the dialog.
 */
package com.uc.addon.fbvideo.activity;

import android.view.View;

import com.uc.addon.fbvideo.facebook.NetworkUtils;
import com.uc.addon.fbvideo.widget.ConfirmDialog;
import com.uc.addon.info.UcBrowserUtils;

final class RateYesListener implements View.OnClickListener {
    final MainActivity activity;

    final ConfirmDialog dialog;

    RateYesListener(final MainActivity mainActivity, final ConfirmDialog dialog) {
        super();
        this.activity = mainActivity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View v) {
        UcBrowserUtils.sendEvent(this.activity.getApplicationContext(), "rate", "yes");
        // This market: address goes through openViewIntent rather than openUrl, which the other
        // links in this package use.
        NetworkUtils.openViewIntent(this.activity.getApplicationContext(), "market://details?id=com.uc.addon.fbvideo");
        this.dialog.dismiss();
    }
}

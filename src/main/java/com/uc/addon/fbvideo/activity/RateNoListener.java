/*
 * Handles the negative answer in the rating dialog: it logs a rate/no event, opens a feedback page
 * in the browser and dismisses the dialog.
 */
package com.uc.addon.fbvideo.activity;

import android.view.View;

import com.uc.addon.fbvideo.facebook.NetworkUtils;
import com.uc.addon.fbvideo.widget.ConfirmDialog;
import com.uc.addon.info.UcBrowserUtils;

final class RateNoListener implements View.OnClickListener {
    final MainActivity activity;

    final ConfirmDialog dialog;

    RateNoListener(final MainActivity mainActivity, final ConfirmDialog dialog) {
        super();
        this.activity = mainActivity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View v) {
        UcBrowserUtils.sendEvent(this.activity.getApplicationContext(), "rate", "no");
        NetworkUtils.openUrl(this.activity.getApplicationContext(),
                "http://feedback.example/feedback/feedback/index?instance=addon_en&uc_param_str=einibicppfmivesifrutla");
        // The dialog is dismissed only after the event is logged and the page open has been
        // requested.
        this.dialog.dismiss();
    }
}

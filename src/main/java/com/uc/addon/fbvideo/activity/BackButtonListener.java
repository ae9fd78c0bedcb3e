/*
 * Closes the upload list screen when either of two back controls is clicked, and ignores clicks
 * from any other view.
 */
package com.uc.addon.fbvideo.activity;

import android.view.View;

import com.uc.addon.fbvideo.R;

final class BackButtonListener implements View.OnClickListener {
    final UploadListActivity activity;

    BackButtonListener(final UploadListActivity uploadListActivity) {
        super();
        this.activity = uploadListActivity;
    }

    @Override
    public final void onClick(final View v) {
        // Two ids share one branch that calls finish. Any other id falls to default and does
        // nothing.
        switch (v.getId()) {
        case R.id.back_btn:
        case R.id.back_button:
            this.activity.finish();
            break;
        default:
            break;
        }
    }
}

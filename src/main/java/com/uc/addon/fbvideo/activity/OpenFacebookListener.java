/*
 * Dialog button handler on the upload page. It logs an event, opens the Facebook mobile site,
 * clears the first consent flag and closes the page.
 */
package com.uc.addon.fbvideo.activity;

import android.content.DialogInterface;

import com.uc.addon.fbvideo.facebook.NetworkUtils;
import com.uc.addon.info.UcBrowserUtils;

final class OpenFacebookListener implements DialogInterface.OnClickListener {
    final UploadPageActivity activity;

    /**
     * Array shared with the caller. Only element 0 is written here, and the caller sees the change
     * through the same array reference.
     */
    final boolean[] consentFlags;

    OpenFacebookListener(final UploadPageActivity uploadPageActivity, final boolean[] consentFlags) {
        super();
        this.activity = uploadPageActivity;
        this.consentFlags = consentFlags;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        UcBrowserUtils.sendEvent(this.activity, "opentoview", "button");
        NetworkUtils.openUrl(this.activity.getApplicationContext(), "https://m.facebook.com");
        this.consentFlags[0] = false;
        this.activity.finish();
    }
}

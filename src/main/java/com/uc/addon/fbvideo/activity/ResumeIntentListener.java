/*
 * Dialog button handler that discards the saved draft and continues with the share intent captured
 * at construction.
 */
package com.uc.addon.fbvideo.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.uc.addon.fbvideo.facebook.DraftStore;

final class ResumeIntentListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    final Intent intent;

    ResumeIntentListener(final MainActivity mainActivity, final Intent intent) {
        super();
        this.activity = mainActivity;
        this.intent = intent;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        DraftStore.deleteDraft(this.activity.getApplicationContext());
        // If the service is not bound yet, only the draft is deleted. The activity's intent is not
        // cleared, so the service connection can still process getIntent() once it binds.
        if (this.activity.uploadService != null) {
            MainActivity.processShareIntent(this.activity, this.intent);
            this.activity.setIntent(null);
        }
    }
}

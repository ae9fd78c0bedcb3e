/*
 * Handles the upload page's cancel, publish and privacy controls by view id. Publish logs an
 * event, then either returns an edited task to the caller or starts a new upload, depending on
 * whether the page was opened to edit an existing task.
 */
package com.uc.addon.fbvideo.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.uc.addon.fbvideo.R;
import com.uc.addon.info.UcBrowserUtils;

final class UploadPageClickListener implements View.OnClickListener {
    final UploadPageActivity activity;

    UploadPageClickListener(final UploadPageActivity uploadPageActivity) {
        super();
        this.activity = uploadPageActivity;
    }

    @Override
    public final void onClick(final View v) {
        switch (v.getId()) {
        case R.id.cancel_button:
            // Cancel asks for confirmation instead of closing right away.
            this.activity.confirmAbort();
            break;
        case R.id.publish_button:
            UcBrowserUtils.sendEvent(this.activity.getApplicationContext(), "uploadvideo", "button");
            // In edit mode the edited task is returned as RESULT_OK and the page closes.
            if (this.activity.editMode) {
                UcBrowserUtils.sendEvent(this.activity.getApplicationContext(), "uploadqueue", "upload");
                // The task is filled before putExtra, so the result carries the filled task.
                this.activity.fillTask(this.activity.editingTask);
                final Intent intent = new Intent();
                intent.putExtra("task", this.activity.editingTask);
                this.activity.setResult(Activity.RESULT_OK, intent);
                this.activity.finish();
            } else {
                this.activity.startUpload(true);
            }
            break;
        case R.id.privacy_layout:
            this.activity.showPrivacyList();
            break;
        default:
            break;
        }
    }
}

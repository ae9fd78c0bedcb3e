/*
 * Deletes the task held at construction when the dialog it is attached to is dismissed, by passing
 * the task's key to the list activity.
 */
package com.uc.addon.fbvideo.activity;

import android.content.DialogInterface;

import com.uc.addon.fbvideo.upload.UploadTask;

final class DeleteDismissListener implements DialogInterface.OnDismissListener {
    final UploadListActivity activity;

    final UploadTask task;

    DeleteDismissListener(final UploadListActivity uploadListActivity, final UploadTask task) {
        super();
        this.activity = uploadListActivity;
        this.task = task;
    }

    @Override
    public final void onDismiss(final DialogInterface dialog) {
        this.activity.deleteTask(this.task.getKey());
    }
}

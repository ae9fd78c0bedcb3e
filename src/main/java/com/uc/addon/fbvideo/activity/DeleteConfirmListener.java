/*
 * Dialog button handler that deletes one upload task through the list activity, using the task key
 * captured at construction.
 */
package com.uc.addon.fbvideo.activity;

import android.content.DialogInterface;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final UploadListActivity activity;

    final String taskId;

    DeleteConfirmListener(final UploadListActivity uploadListActivity, final String taskId) {
        super();
        this.activity = uploadListActivity;
        this.taskId = taskId;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        this.activity.deleteTask(this.taskId);
    }
}

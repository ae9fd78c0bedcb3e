/*
 * Handles taps on upload list rows by task status. Status 4 retries the task. Status 1 fails the
 * task in the service, remembers it as the pending task, and opens the upload page in edit mode
 * for a result. Other statuses do nothing.
 */
package com.uc.addon.fbvideo.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.uc.addon.fbvideo.upload.UploadTask;

final class UploadListItemClickListener implements AdapterView.OnItemClickListener {
    final UploadListActivity activity;

    UploadListItemClickListener(final UploadListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // Ignores positions outside the task list, and taps made before the service is bound.
        if (position >= 0 && position < this.activity.tasks.size() && this.activity.uploadService != null) {
            final UploadTask task = this.activity.tasks.get(position);
            if (task != null) {
                final int status = task.getStatus();
                if (status == 4) {
                    this.activity.retryTask(task);
                } else if (status == 1) {
                    // Stored on the activity so it can refer to this task when the edit page
                    // returns with request code 1.
                    this.activity.pendingTask = task;
                    this.activity.uploadService.failTask(task.getKey());
                    final Intent intent = new Intent(this.activity, UploadPageActivity.class);
                    intent.setAction("action_edit_task");
                    // The task is passed as an extra, which requires UploadTask to be Serializable
                    // or Parcelable.
                    intent.putExtra("task", task);
                    this.activity.startActivityForResult(intent, 1);
                }
            }
        }
    }
}

/*
 * Feeds upload service events to the upload list screen. Every event asks the activity's
 * RefreshHandler for a throttled redraw. A task ending with code -5 shows a file-not-found dialog.
 * When a task ends or the queue changes, the screen closes if the task list is empty.
 */
package com.uc.addon.fbvideo.activity;

import com.uc.addon.fbvideo.upload.UploadListener;
import com.uc.addon.fbvideo.upload.UploadTask;

final class UploadListListener implements UploadListener {
    final UploadListActivity activity;

    UploadListListener(final UploadListActivity uploadListActivity) {
        super();
        this.activity = uploadListActivity;
    }

    @Override
    public final void onTaskStart(final UploadTask task) {
        // taskMonitor is created only when the service connection loads the list, so events that
        // arrive before then cause no refresh.
        if (this.activity.taskMonitor != null) {
            this.activity.taskMonitor.refresh();
        }
    }

    @Override
    public final void onTaskEnd(final UploadTask task, final int errcode, final String errmsg) {
        if (errcode == -5) {
            // The dialog is requested before the refresh and the empty check, so the screen may
            // finish right after showing it.
            this.activity.showFileNotFoundDialog(task);
        }
        if (this.activity.taskMonitor != null) {
            this.activity.taskMonitor.refresh();
        }
        // tasks is the list taken from the service's store, so the screen closes once the store
        // has no tasks left.
        if (this.activity.tasks.size() <= 0) {
            this.activity.finish();
        }
    }

    @Override
    public final void onTaskProgress(final UploadTask task, final long current, final long total) {
        if (this.activity.taskMonitor != null) {
            this.activity.taskMonitor.refresh();
        }
    }

    @Override
    public final void onAllStopped() {
        if (this.activity.taskMonitor != null) {
            this.activity.taskMonitor.refresh();
        }
    }

    @Override
    public final void onIdle() {
        if (this.activity.taskMonitor != null) {
            this.activity.taskMonitor.refresh();
        }
    }

    @Override
    public final void onQueueUpdated() {
        if (this.activity.taskMonitor != null) {
            this.activity.taskMonitor.refresh();
        }
        if (this.activity.tasks.size() <= 0) {
            this.activity.finish();
        }
    }
}

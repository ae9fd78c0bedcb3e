/*
 * Keeps the main screen's upload button current by refreshing it when a task ends or the queue
 * changes. Start, progress, stop and idle events are ignored.
 */
package com.uc.addon.fbvideo.activity;

import com.uc.addon.fbvideo.upload.UploadListener;
import com.uc.addon.fbvideo.upload.UploadTask;

final class MainUploadListener implements UploadListener {
    final MainActivity activity;

    MainUploadListener(final MainActivity mainActivity) {
        super();
        this.activity = mainActivity;
    }

    @Override
    public final void onTaskStart(final UploadTask task) {
    }

    @Override
    public final void onTaskEnd(final UploadTask task, final int status, final String message) {
        this.activity.updateUploadButton();
    }

    @Override
    public final void onTaskProgress(final UploadTask task, final long current, final long total) {
    }

    @Override
    public final void onAllStopped() {
    }

    @Override
    public final void onQueueUpdated() {
        this.activity.updateUploadButton();
    }

    @Override
    public final void onIdle() {
    }
}

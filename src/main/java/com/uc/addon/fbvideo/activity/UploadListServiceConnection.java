/*
 * On binding, links the upload list screen to the service. It saves the service, loads the store's
 * task list into the adapter, creates the RefreshHandler that throttles redraws, and then
 * registers the activity as the service's listener. The screen finishes when the store has no
 * tasks.
 */
package com.uc.addon.fbvideo.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.uc.addon.fbvideo.upload.TaskStore;
import com.uc.addon.fbvideo.upload.UploadBinder;

final class UploadListServiceConnection implements ServiceConnection {
    final UploadListActivity activity;

    UploadListServiceConnection(final UploadListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onServiceDisconnected(final ComponentName name) {
    }

    @Override
    public final void onServiceConnected(final ComponentName name, final IBinder service) {
        if (service != null && service instanceof UploadBinder) {
            this.activity.uploadService = ((UploadBinder) service).getService();
            if (this.activity.uploadService != null) {
                final TaskStore taskStore = this.activity.uploadService.getTaskStore();
                if (taskStore != null) {
                    this.activity.tasks = taskStore.getTasks();
                    if (this.activity.tasks == null || this.activity.tasks.size() <= 0) {
                        this.activity.finish();
                    }
                    this.activity.adapter.setUploads(this.activity.tasks);
                    this.activity.adapter.notifyDataSetChanged();
                    // Created after the adapter has its data, so the first throttled redraw uses
                    // the loaded list. Until this point, listener events skip the refresh.
                    this.activity.taskMonitor = new RefreshHandler(this.activity.adapter);
                    // Registered last, after taskMonitor exists, so service events always find a
                    // handler to refresh.
                    this.activity.uploadService.setListener(this.activity.uploadListener);
                }
            }
        }
    }
}

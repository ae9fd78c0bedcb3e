/*
 * Receives the upload service binding for the main screen. It stores the service on the activity,
 * registers the activity's upload listener and loads the task list, so the upload button can
 * reflect the queue. With no open Facebook session the queue is reset. Otherwise any share intent
 * the activity was started with is processed and then cleared.
 */
package com.uc.addon.fbvideo.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.uc.addon.fbvideo.upload.TaskStore;
import com.uc.addon.fbvideo.upload.UploadBinder;
import com.uc.addon.fbvideo.facebook.FacebookSession;

final class MainServiceConnection implements ServiceConnection {
    final MainActivity activity;

    MainServiceConnection(final MainActivity mainActivity) {
        super();
        this.activity = mainActivity;
    }

    @Override
    public final void onServiceDisconnected(final ComponentName name) {
    }

    @Override
    public final void onServiceConnected(final ComponentName name, final IBinder service) {
        // A null binder or a binder of another type is ignored, and uploadService is left
        // unchanged.
        if (service != null && service instanceof UploadBinder) {
            this.activity.uploadService = ((UploadBinder) service).getService();
            if (this.activity.uploadService != null) {
                final TaskStore taskStore = this.activity.uploadService.getTaskStore();
                if (taskStore != null) {
                    this.activity.uploadService.setListener(this.activity.uploadListener);
                    this.activity.uploads = taskStore.getTasks();
                    this.activity.updateUploadButton();
                    if (!FacebookSession.isSessionOpen()) {
                        this.activity.uploadService.resetQueue();
                    } else {
                        MainActivity.processShareIntent(this.activity, this.activity.getIntent());
                        // Clearing the intent keeps a later pass from processing the same share
                        // again.
                        this.activity.setIntent(null);
                    }
                }
            }
        }
    }
}

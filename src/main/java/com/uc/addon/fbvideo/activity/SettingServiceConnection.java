/*
 * Receives the upload service binding for the settings screen and copies the service's current
 * task list into the activity. Unlike the main and list connections, it keeps no service reference
 * and registers no listener.
 */
package com.uc.addon.fbvideo.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.uc.addon.fbvideo.upload.TaskStore;
import com.uc.addon.fbvideo.upload.UploadBinder;
import com.uc.addon.fbvideo.upload.UploadService;

final class SettingServiceConnection implements ServiceConnection {
    final SettingActivity activity;

    SettingServiceConnection(final SettingActivity settingActivity) {
        super();
        this.activity = settingActivity;
    }

    @Override
    public final void onServiceDisconnected(final ComponentName name) {
    }

    @Override
    public final void onServiceConnected(final ComponentName name, final IBinder service) {
        // A null or foreign binder, a null service or a null store each leave uploadTasks as it
        // was.
        if (service != null && service instanceof UploadBinder) {
            final UploadService uploadService = ((UploadBinder) service).getService();
            if (uploadService != null) {
                final TaskStore taskStore = uploadService.getTaskStore();
                if (taskStore != null) {
                    this.activity.uploadTasks = taskStore.getTasks();
                }
            }
        }
    }
}

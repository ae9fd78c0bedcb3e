/*
 * Dialog button handler that asks the upload service to stop every task by starting it with the
 * action_stop_all_task action, rather than going through a binding.
 */
package com.uc.addon.fbvideo.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.uc.addon.fbvideo.upload.UploadService;

final class StopAllTasksListener implements DialogInterface.OnClickListener {
    final NetSwitchWarningActivity activity;

    StopAllTasksListener(final NetSwitchWarningActivity netSwitchWarningActivity) {
        super();
        this.activity = netSwitchWarningActivity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        final Intent intent = new Intent(this.activity, UploadService.class);
        intent.setAction("action_stop_all_task");
        // startService delivers the intent to the running service, or creates the service first if
        // it is not running.
        this.activity.startService(intent);
    }
}

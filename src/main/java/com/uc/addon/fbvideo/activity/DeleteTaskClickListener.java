/*
 * Handles a delete control in an upload list row: it logs a usage event, then asks the activity to
 * confirm deleting the task whose key is stored as the view's tag.
 */
package com.uc.addon.fbvideo.activity;

import android.view.View;

import com.uc.addon.info.UcBrowserUtils;

final class DeleteTaskClickListener implements View.OnClickListener {
    final UploadListActivity activity;

    DeleteTaskClickListener(final UploadListActivity uploadListActivity) {
        super();
        this.activity = uploadListActivity;
    }

    @Override
    public final void onClick(final View v) {
        UcBrowserUtils.sendEvent(this.activity.getApplicationContext(), "uploadqueue", "delete");
        // The clicked view must carry its task key as a String tag; a tag of another type makes
        // this cast throw.
        this.activity.confirmDeleteTask((String) v.getTag());
    }
}

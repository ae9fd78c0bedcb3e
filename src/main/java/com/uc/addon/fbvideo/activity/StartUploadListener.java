/*
 * Main-screen dialog button handler that hands a draft's fields to MainActivity.startUploadPage in
 * the order description, privacy, video.
 */
package com.uc.addon.fbvideo.activity;

import android.content.DialogInterface;

import com.uc.addon.fbvideo.facebook.DraftStore;

/**
 * Starts an upload from the description, privacy and video held by the given draft.
 */
final class StartUploadListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    final DraftStore pendingUpload;

    StartUploadListener(final MainActivity mainActivity, final DraftStore pendingUpload) {
        super();
        this.activity = mainActivity;
        this.pendingUpload = pendingUpload;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // The fields are read when the button is pressed, not at construction, so changes made to
        // the draft object in between are included.
        MainActivity.startUploadPage(this.activity, this.pendingUpload.description, this.pendingUpload.privacy, this.pendingUpload.video);
    }
}

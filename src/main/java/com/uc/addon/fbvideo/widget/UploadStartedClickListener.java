/*
 * Handles both buttons of UploadStartedDialog: a click on the view button first reports
 * BUTTON_POSITIVE to the result listener, if one is set, and every click then dismisses the
 * dialog.
 */
package com.uc.addon.fbvideo.widget;

import android.content.DialogInterface;
import android.view.View;

import com.uc.addon.fbvideo.R;

final class UploadStartedClickListener implements View.OnClickListener {

    final UploadStartedDialog dialog;

    /*package*/ UploadStartedClickListener(UploadStartedDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.view_button) {
            if (dialog.resultListener != null) {
                dialog.resultListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
            }
        }
        dialog.dismiss();
    }
}

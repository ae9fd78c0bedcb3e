/*
 * Closes the WarningDialog when its OK button, the only view this listener is attached to, is
 * clicked.
 */
package com.uc.addon.fbvideo.widget;

import android.view.View;

final class WarningDialogClickListener implements View.OnClickListener {

    final WarningDialog dialog;

    /*package*/ WarningDialogClickListener(WarningDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}

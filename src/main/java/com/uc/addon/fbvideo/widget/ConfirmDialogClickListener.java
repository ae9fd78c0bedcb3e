/*
 * Routes every click inside ConfirmDialog. The close button and the checkbox row act on the dialog
 * directly, while the positive and negative buttons first call the listener stored on the dialog
 * and then dismiss it when dismissOnClick is set.
 */
package com.uc.addon.fbvideo.widget;

import android.content.DialogInterface;
import android.view.View;

import com.uc.addon.fbvideo.R;

final class ConfirmDialogClickListener implements View.OnClickListener {

    final ConfirmDialog dialog;

    /*package*/ ConfirmDialogClickListener(ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
        // The close button always dismisses, whatever dismissOnClick holds.
        case R.id.dialog_close_button:
            dialog.dismiss();
            return;
        case R.id.dialog_positive_button:
            if (dialog.positiveListener != null) {
                dialog.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
            }
            break;
        case R.id.dialog_negative_button:
            if (dialog.negativeListener != null) {
                dialog.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
            }
            break;
        case R.id.dialog_checkbox_layout:
            // A tap anywhere on the checkbox row flips the box and returns, leaving the dialog
            // open.
            dialog.checkBox.setChecked(!dialog.checkBox.isChecked());
            return;
        default:
            break;
        }

        if (dialog.dismissOnClick) {
            dialog.dismiss();
        }
    }
}

/*
 * Dialog button handler on the settings screen that logs the user out when the confirmation is
 * accepted.
 */
package com.uc.addon.fbvideo.activity;

import android.content.DialogInterface;

final class SettingDialogClickListener implements DialogInterface.OnClickListener {
    final SettingActivity activity;

    SettingDialogClickListener(final SettingActivity settingActivity) {
        super();
        this.activity = settingActivity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // Ignores which button was pressed.
        this.activity.logout();
    }
}

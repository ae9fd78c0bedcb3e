/*
 * Finishes the settings screen on every click, without checking which view it came from.
 */
package com.uc.addon.fbvideo.activity;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    final SettingActivity activity;

    CloseClickListener(final SettingActivity settingActivity) {
        super();
        this.activity = settingActivity;
    }

    @Override
    public final void onClick(final View v) {
        this.activity.finish();
    }
}

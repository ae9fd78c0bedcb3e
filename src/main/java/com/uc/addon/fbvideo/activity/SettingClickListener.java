/*
 * Dispatches clicks on the settings rows by comparing the clicked view with the activity's row
 * fields. The data row toggles the data-traffic upload preference, the quality row opens a popup,
 * and the logout row asks for confirmation.
 */
package com.uc.addon.fbvideo.activity;

import android.content.Context;
import android.view.View;

import com.uc.addon.fbvideo.facebook.UploadPreferences;

final class SettingClickListener implements View.OnClickListener {
    final SettingActivity activity;

    SettingClickListener(final SettingActivity settingActivity) {
        super();
        this.activity = settingActivity;
    }

    @Override
    public final void onClick(final View v) {
        final Context context = this.activity.getApplicationContext();
        if (v == this.activity.uploadDataItem) {
            // Reads the current value and stores its opposite; the quality row is then updated.
            UploadPreferences.setDataTrafficAllowed(context, !UploadPreferences.isDataTrafficAllowed(context));
            this.activity.updateQualityItem();
        } else if (v == this.activity.qualityItem) {
            this.activity.showQualityPopup();
        } else if (v == this.activity.logoutItem) {
            this.activity.confirmLogout();
        }
    }
}

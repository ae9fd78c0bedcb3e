/*
 * When the quality popup closes, saves the chosen recording quality as a low-quality boolean and
 * refreshes the quality row on the settings screen.
 */
package com.uc.addon.fbvideo.activity;

import android.content.Context;
import android.widget.PopupWindow;

import com.uc.addon.fbvideo.facebook.UploadPreferences;

final class SettingPopupDismissListener implements PopupWindow.OnDismissListener {
    final SettingActivity activity;

    SettingPopupDismissListener(final SettingActivity settingActivity) {
        super();
        this.activity = settingActivity;
    }

    @Override
    public final void onDismiss() {
        final Context context = this.activity.getApplicationContext();
        // Index 1 means low quality; any other index, including no choice, stores follow-system.
        if (this.activity.qualityPopup.getSelectedQuality() == 1) {
            UploadPreferences.setLowQualityRecording(context, true);
        } else {
            UploadPreferences.setLowQualityRecording(context, false);
        }
        // The refresh comes after the save, so the row reads the value just stored.
        this.activity.updateQualityItem();
    }
}

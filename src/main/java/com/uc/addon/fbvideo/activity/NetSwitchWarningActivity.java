/*
 * Shows one confirmation dialog warning that the current network is not Wi-Fi. Its OK button is
 * wired to StopAllTasksListener, its cancel button has no listener, and FinishOnDismissListener is
 * attached to the dialog's dismissal.
 */
package com.uc.addon.fbvideo.activity;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.AppEventsLogger;
import com.uc.addon.fbvideo.widget.ConfirmDialog;
import com.uc.addon.multilang.LanguageManager;

public class NetSwitchWarningActivity extends Activity {
	
	private ConfirmDialog warningDialog;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final LanguageManager language = LanguageManager.getInstance();
		warningDialog = new ConfirmDialog(this);
		warningDialog.setTitle(language.getString("app_name"));
		warningDialog.setMessage(language.getString("current_network_is_not_wifi"));
		warningDialog.setPositiveButton(language.getString("dialog_ok"), 
						new StopAllTasksListener(this), true);
		warningDialog.setNegativeButton(language.getString("dialog_cancel"), null);
		warningDialog.show();
		// This is set after show(), which is enough because dismissal can only happen later.
		warningDialog.setOnDismissListener(new FinishOnDismissListener(this));
	}

    @Override
	protected void onResume() {
		super.onResume();
		AppEventsLogger.activateApp(getApplicationContext());
	}
}

/*
 * Settings screen with three rows for mobile-data upload, recording quality and logout, all
 * sharing one SettingClickListener. SettingServiceConnection keeps UploadService bound between
 * onStart and onStop. The quality row opens a popup that is built lazily, with
 * SettingPopupDismissListener attached. updateQualityItem redraws both preference rows from
 * UploadPreferences. confirmLogout picks its message from uploadTasks and hands its OK button to
 * SettingDialogClickListener, while logout closes the active Facebook session and finishes the
 * screen.
 */
package com.uc.addon.fbvideo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.AppEventsLogger;
import com.facebook.Session;
import com.google.analytics.tracking.android.EasyTracker;
import com.uc.addon.fbvideo.R;
import com.uc.addon.fbvideo.facebook.FacebookSession;
import com.uc.addon.fbvideo.facebook.UploadPreferences;
import com.uc.addon.fbvideo.upload.UploadService;
import com.uc.addon.fbvideo.upload.UploadTask;
import com.uc.addon.fbvideo.widget.ConfirmDialog;
import com.uc.addon.fbvideo.widget.QualityPopupWindow;
import com.uc.addon.fbvideo.widget.SettingItemView;
import com.uc.addon.multilang.LanguageManager;

import java.util.ArrayList;

public class SettingActivity extends Activity {

	SettingItemView uploadDataItem;
	SettingItemView qualityItem;
	SettingItemView logoutItem;
	QualityPopupWindow qualityPopup;
	/**
	 * confirmLogout treats null the same as an empty list.
	 */
	ArrayList<UploadTask> uploadTasks;
	private View.OnClickListener itemClickListener = new SettingClickListener(this);
	private ServiceConnection uploadConnection = new SettingServiceConnection(this);
	
	/**
	 * The selected index is read from preferences only when the popup is first created, not on
	 * later calls.
	 */
	final void showQualityPopup() {
		if (qualityPopup == null) {
			qualityPopup = new QualityPopupWindow(this);
			boolean lowQuality = UploadPreferences.isLowQualityRecording(this);
			// Index 1 marks low quality and index 0 follow-system; the popup must keep this
			// order.
			qualityPopup.setSelectedQuality(lowQuality ? 1 : 0);
			qualityPopup.setOnDismissListener(new SettingPopupDismissListener(this));
		}
		if (qualityPopup.isShowing()) {
			qualityPopup.dismiss();
		}
		// Show the popup over the dropdown box of the quality item.
		View dropdown = qualityItem.findViewById(R.id.dropdown_box);
		// The y offset is the negated height of the dropdown, for example -48 for a 48 px box; the
		// height is 0 before layout, so the offset only takes effect once the row has been
		// measured.
		qualityPopup.showBelowAnchor(dropdown, -dropdown.getHeight());
	}
	
	final void confirmLogout() {
		LanguageManager language = LanguageManager.getInstance();
		// A null or empty list selects the plain logout message.
		boolean hasTasks = uploadTasks != null && uploadTasks.size() > 0;
		ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setTitle(language.getString("app_name"));
		dialog.setMessage(hasTasks ? language.getString("ensure_logout_exist_task")
				: language.getString("ensure_logout"));
		dialog.setPositiveButton(language.getString("dialog_ok"), new SettingDialogClickListener(this), false);
		dialog.setNegativeButton(language.getString("dialog_cancel"), null);
		dialog.show();
	}
	
	final void logout() {
		new FacebookSession();
		Session activeSession = Session.getActiveSession();
		if (activeSession != null) {
			// Clearing the token information removes the cached login, so the next login starts
			// over; with no active session the screen still finishes.
			activeSession.closeAndClearTokenInformation();
		}
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		
		// Show layout with language.
		final LanguageManager language = LanguageManager.getInstance();
		final TextView title = (TextView) findViewById(R.id.title);
		final Button back = (Button) findViewById(R.id.back_btn);
		title.setText(language.getString("setting"));
		back.setText(language.getString("back"));
		
		// Create items view.
		final LinearLayout content = (LinearLayout) findViewById(R.id.setting_content);
		uploadDataItem = new SettingItemView(this, 1);
		uploadDataItem.setTitle(language.getString("use_data_upload"));
		uploadDataItem.setOnClickListener(itemClickListener);
		// Rows are added top to bottom in creation order, and only the first and last rows get the
		// edge backgrounds.
		uploadDataItem.setFirstItemBackground();
		
		qualityItem = new SettingItemView(this, 3);
		qualityItem.setTitle(language.getString("record_quality"));
		qualityItem.setOnClickListener(itemClickListener);
		
		logoutItem = new SettingItemView(this, 2);
		logoutItem.setTitle(language.getString("log_out"));
		logoutItem.setOnClickListener(itemClickListener);
		logoutItem.setLastItemBackground();
		
		back.setOnClickListener(new CloseClickListener(this));
		
		content.addView(uploadDataItem, createLayoutParams());
		content.addView(qualityItem, createLayoutParams());
		content.addView(logoutItem, createLayoutParams());
		
		// This must run after the rows are created, since it dereferences uploadDataItem and
		// qualityItem.
		updateQualityItem();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		AppEventsLogger.activateApp(getApplicationContext());
	}
	
	@Override
    protected void onStart() {
        super.onStart();
        EasyTracker.getInstance(this).activityStart(this);
        Intent intent = new Intent(this, UploadService.class);
        // Binding in onStart and unbinding in onStop ties the connection to the visible lifetime;
        // BIND_AUTO_CREATE creates the service if it is not running.
        bindService(intent, uploadConnection, Context.BIND_AUTO_CREATE);
	}
	
	@Override
    protected void onStop() {
		if (uploadConnection != null) {
			// Unbinding happens before super.onStop, mirroring the bind in onStart.
			unbindService(uploadConnection);
		}
        EasyTracker.getInstance(this).activityStop(this);
        super.onStop();
	}

	/**
	 * Each row gets a fresh params object that is full width and as tall as its content.
	 */
	private static ViewGroup.LayoutParams createLayoutParams() {
		return new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
	}
	
	/**
	 * Refreshes both the data-traffic checkbox and the quality label, so it is the one method to
	 * call after either preference changes.
	 */
	final void updateQualityItem() {
		// Set data traffic.
		boolean useData = UploadPreferences.isDataTrafficAllowed(this);
		uploadDataItem.setChecked(useData);
		
		// Set recording quality.
		String qualityValue;
		LanguageManager language = LanguageManager.getInstance();
		// Low quality recording is labelled with the low_quality_record text; otherwise
		// follow_system_record is shown.
		if (UploadPreferences.isLowQualityRecording(this)) {
			qualityValue = language.getString("low_quality_record");
		} else {
			qualityValue = language.getString("follow_system_record");
		}
		
		qualityItem.setDropdownValue(qualityValue);
	}
}

/*
 * Handles the continue button of the mobile-data warning in UploadPageActivity: a ticked checkbox
 * permanently allows data uploads, then the upload restarts with the network check skipped.
 */
package com.uc.addon.fbvideo.activity;

import android.content.DialogInterface;

import com.uc.addon.fbvideo.facebook.UploadPreferences;

final class ContinueUploadClickListener implements DialogInterface.OnClickListener {
	final UploadPageActivity pageActivity;

	ContinueUploadClickListener(UploadPageActivity pageActivity) {
		this.pageActivity = pageActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (pageActivity.dataWarningDialog.isCheckBoxChecked()) {
			UploadPreferences.setDataTrafficAllowed(pageActivity.
														getApplicationContext(), true);
		}
		pageActivity.startUpload(false);
	}
}

/*
 * Closes UploadPageActivity when the OK button of its abort-edit confirmation dialog is pressed.
 */
package com.uc.addon.fbvideo.activity;

import android.content.DialogInterface;

final class FinishClickListener implements DialogInterface.OnClickListener {
	final UploadPageActivity pageActivity;

	FinishClickListener(UploadPageActivity pageActivity) {
		this.pageActivity = pageActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		pageActivity.finish();
	}
}

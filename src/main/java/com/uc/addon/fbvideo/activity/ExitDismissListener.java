/*
 * Runs when the upload-started dialog is dismissed: it sends an exit event only while the shared
 * one-element flag is still true, then always finishes UploadPageActivity.
 */
package com.uc.addon.fbvideo.activity;

import android.content.DialogInterface;

import com.uc.addon.info.UcBrowserUtils;

final class ExitDismissListener implements DialogInterface.OnDismissListener {
	final UploadPageActivity pageActivity;

	final boolean[] exitFlag;

	ExitDismissListener(UploadPageActivity pageActivity, boolean[] exitFlag) {
		this.pageActivity = pageActivity;
		this.exitFlag = exitFlag;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		if (exitFlag[0]) {
			UcBrowserUtils.sendEvent(pageActivity.getApplicationContext(), "exit", "button");
		}
		pageActivity.finish();
	}
}

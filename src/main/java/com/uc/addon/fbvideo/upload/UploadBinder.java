/*
 * Binder returned by UploadService.onBind; bound clients call getService to reach the running
 * service directly.
 */
package com.uc.addon.fbvideo.upload;

import android.os.Binder;

public final class UploadBinder extends Binder {
	final UploadService service;

	public UploadBinder(UploadService service) {
		this.service = service;
	}

	public final UploadService getService() {
		return this.service;
	}
}

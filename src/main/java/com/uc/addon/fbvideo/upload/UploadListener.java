/*
 * Events that UploadManager raises about its queue. UploadServiceListener receives them and passes
 * them on to the listener set on UploadService.
 */
package com.uc.addon.fbvideo.upload;

public interface UploadListener {
	public void onTaskStart(UploadTask task);
	public void onTaskEnd(UploadTask task, int errCode, String errMsg);
	public void onTaskProgress(UploadTask task, long transferred, long totalLength);
	public void onAllStopped();
	public void onIdle();
	public void onQueueUpdated();
}

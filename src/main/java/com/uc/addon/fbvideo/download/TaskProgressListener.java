/*
 * Bridges byte counts from the upload stream into the owning UploadTask, which republishes them
 * through AsyncTask progress to the UI thread.
 */
package com.uc.addon.fbvideo.download;

/*
 * 更新异步任务进度
 */
final class TaskProgressListener implements ProgressListener {
    final UploadTask task;
    

    TaskProgressListener(UploadTask task) {
        this.task = task;
    }

	@Override
	public final void onProgress(long nCompleted) {
		task.publishUploadProgress(nCompleted);
	}
}

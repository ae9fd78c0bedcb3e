/*
 * Callback that receives the cumulative number of bytes written, as reported by
 * ProgressOutputStream.
 */
package com.uc.addon.fbvideo.download;

/*
 * 进度更新事件
 */
public interface ProgressListener {

	void onProgress(long nCompleter);
}

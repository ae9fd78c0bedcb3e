/*
 * Carries upload progress and results into UploadManager's state and the notification area.
 * onProgress records byte counts on the current task, while a self-rescheduling message 1 redraws
 * the progress notification from those counts every 500 ms. onError, reached from the request or
 * from message 2 sent by postFinished, finalizes the current task, saves the queue, shows a result
 * notification and asks the manager for the next task. The manager is held weakly, and its
 * package-private fields are changed directly.
 */
package com.uc.addon.fbvideo.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.uc.addon.fbvideo.download.TransferListener;
import com.uc.addon.fbvideo.facebook.NotificationHelper;
import com.uc.addon.info.UcBrowserUtils;

import java.lang.ref.WeakReference;

final class UploadCallbackHandler extends Handler implements TransferListener {
	/**
	 * Held weakly so a pending delayed message does not keep the manager alive; every callback
	 * returns quietly once the manager is gone.
	 */
	private WeakReference<UploadManager> managerRef;

	/**
	 * Last counts from onProgress, read by the progress notification on each tick.
	 */
	private long uploadedBytes;
	private long totalBytes;

	public UploadCallbackHandler(UploadManager uploadManager) {
		super();
		managerRef = new WeakReference<UploadManager>(uploadManager);
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
        case 1: // 刷新进度通知
        {
        	if (managerRef != null) {
	    		UploadManager uploadManager = managerRef.get();
	    		if (uploadManager != null) {
	    			Context context = uploadManager.context;

					// Ticking continues only while a task is current. The first tick after
					// currentTask becomes null removes the pending ticks and clears the progress
					// notification.
					if (uploadManager.currentTask != null) {
						NotificationHelper.showProgressNotification(context,
								uploadManager.currentTask.getDescription(), uploadedBytes, totalBytes);
						sendEmptyMessageDelayed(1, 500);
						return;
					}
					
					this.removeMessages(1);
					NotificationHelper.cancelProgressNotification(context);
	    		}
        	}
        } break;
        case 2: // 上传结束
        	// Codes on this route come from postFinished, such as -5 for a missing file or -2 for
        	// no usable path, and the response is always null.
        	int errCode = msg.arg1;
        	onError(errCode, null);
        	break;
		}
	}
	
	/**
	 * Posts the result instead of calling onError at once, so uploadNext can return before the
	 * task is finalized and the next one started.
	 */
	public final void postFinished(int errCode) {
		this.obtainMessage(2, errCode, 0).sendToTarget();
	}

	// TransferListener Methods ######################################################################################################################

	@Override
	public final void onError(int errCode, String response) {
		if (managerRef != null) {
			UploadManager uploadManager = managerRef.get();
			if (uploadManager != null) {
	    		if (errCode == -4) {
	    			// 此错误码不做处理
	    			return;
	    		}
	
				UploadTask currentTask = uploadManager.currentTask;
	    		if (currentTask == null) {
	    			throw new RuntimeException("CurrentTask is null?");
	    		}
	    		
	    		// Cleared before uploadNext runs, so uploadNext does not treat the finished task
	    		// as still current and call stopCurrent on it.
	    		uploadManager.currentTask = null;
	    		String taskId = currentTask.getKey();
	    		// Code 0 removes the task from the queue. Any other code keeps the task with
	    		// status 4, which enqueue later allows to be replaced by a retry.
	    		if (errCode == 0) {
	    			uploadManager.taskStore.removeTask(taskId);
				} else {
					currentTask.setStatus(4);
				}
	    		uploadManager.taskStore.save();

	    		Context context = uploadManager.context;
	    		this.removeMessages(1); // 终止进度条显示
	    		NotificationHelper.cancelProgressNotification(context); // 取消进度条
				// 显示通知
	    		if (errCode == 0) {
	    			NotificationHelper.showSuccessNotification(context, currentTask);
					UcBrowserUtils.sendEvent(context, "upload_status", "success");
	    		} else {
	    			NotificationHelper.showFailureNotification(context, currentTask);
					UcBrowserUtils.sendEvent(context, "upload_status", "fail");
	    		}
	    		
	    		// 通知外部监听器
	    		UploadListener listener = uploadManager.listener;
				if(listener != null) {
					listener.onTaskEnd(currentTask, errCode, response);
				}

				// 唤醒下一个任务
				if (!uploadManager.uploadNext()) {
					// With no open session or no waiting task, the manager is marked idle and the
					// listener hears that everything stopped.
					uploadManager.uploading = false;
					if(listener != null) {
						listener.onAllStopped();
					}
				}
	    	}
		}
    }

	@Override
	public final void onProgress(long transferred, long totalLength) {
		if (managerRef != null) {
	    	UploadManager uploadManager = managerRef.get();
			if (uploadManager != null) {
				UploadTask currentTask = uploadManager.currentTask;
				if(currentTask == null) {
	    			throw new RuntimeException("CurrentTask is null?");
	    		}

				// Saved for the next notification tick and mirrored onto the task, so a later save
				// records the progress.
				uploadedBytes = transferred;
				totalBytes = totalLength;
				currentTask.setTotalLength(totalBytes);
				currentTask.setTransferred(uploadedBytes);
				
				// 通知外部监听器
				UploadListener listener = uploadManager.listener;
				if(listener != null) {
					listener.onTaskProgress(currentTask, uploadedBytes, totalBytes);
				}
			}
		}
	}

}

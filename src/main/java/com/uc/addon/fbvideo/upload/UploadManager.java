/*
 * Runs the upload queue one task at a time on top of a shared TaskStore. enqueue and cancel edit
 * the queue. start records an open Facebook session and calls uploadNext, which picks the first
 * waiting task, marks it current and launches a request to the Graph video endpoint with
 * UploadCallbackHandler as its listener. When the handler gets the result, it clears currentTask,
 * saves, and calls uploadNext again until nothing waits, then clears the uploading flag. All
 * public methods are synchronized on the manager.
 */
package com.uc.addon.fbvideo.upload;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.Session;
import com.uc.addon.fbvideo.facebook.NetworkUtils;
import com.uc.addon.fbvideo.facebook.NotificationHelper;
import com.uc.addon.fbvideo.facebook.UploadFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public final class UploadManager {
	TaskStore taskStore;
	/**
	 * True from start until uploadNext finds nothing to run or cancelAll runs; while it is set,
	 * start returns early.
	 */
	boolean uploading;
	Context context;
	/**
	 * The task whose upload is in flight or whose result is still pending; null between tasks.
	 */
	UploadTask currentTask;
	private Session session;
	private com.uc.addon.fbvideo.download.UploadTask request;
	private UploadCallbackHandler handler;
	UploadListener listener;

	public UploadManager(Context context, TaskStore taskStore, UploadListener listener) {
		uploading = false;
		handler = new UploadCallbackHandler(this);
		this.context = context.getApplicationContext();
		this.taskStore = taskStore;
		this.listener = listener;
	}

	public synchronized final void enqueue(UploadTask task) {
		if(task == null)
			return;

		String key = task.getKey();
		if(TextUtils.isEmpty(key))
			return;

		// 设置状态为等待
		task.setStatus(1);

		// 获取文件大小
		String filePath = task.getFilePath();
		// A missing path or missing file leaves the size at 0; uploadNext checks the file again
		// before sending.
		long totalLength = 0;
		if(!TextUtils.isEmpty(filePath)) {
			File file = new File(filePath);
			if(file.exists()) {
				totalLength = file.length();
			}
		}
		task.setTotalLength(totalLength);
		task.setTransferred(0);

		// An existing entry with the same key is replaced only when its status is 3 or 4. A
		// waiting or running entry is kept and the new object is not queued, so enqueuing "100_7"
		// again while it uploads leaves the queue unchanged.
		UploadTask thisTask = taskStore.findTask(key); 
		if(thisTask != null) {
			int state = thisTask.getStatus();
			if(state == 3 || state == 4) {
				taskStore.removeTask(key);
				taskStore.addTask(task);
			}
		} else {
			taskStore.addTask(task);
		}

		taskStore.save();

		if(listener != null) {
			listener.onQueueUpdated();
		}
	}

	public synchronized final void cancel(UploadTask task) {
		boolean justStopCurrent = false;
		String key = task.getKey();
		if(task == null || TextUtils.isEmpty(key)) {
			return;
		}

		// Remembered so that a next task starts only when the cancelled task was the running one;
		// cancelling a waiting task leaves the current upload alone.
		if(currentTask != null && currentTask.equals(task)) {
			justStopCurrent = true;
			stopCurrent(task);
		}

		// 取消对应队列item的通知
		NotificationHelper.cancelNotification(context, key);

		taskStore.removeTask(key);
		taskStore.save();

		// 通知更新
		if(listener != null) {
			listener.onQueueUpdated();
		}

		// 如果是取消当前正在上传的任务，继续开始上传下一个
		if (justStopCurrent && !uploadNext()) {
			uploading = false;

			if(listener != null) {
				listener.onAllStopped();
			}
		}
	}

	private synchronized void stopCurrent(UploadTask task) {
		if (currentTask != null && currentTask.equals(task)) {
			// 取消进度条
			NotificationHelper.cancelProgressNotification(context);

			// 移除上传请求的监听器并停止上传
			if (request != null) {
				// The request's listener is detached before the request is stopped.
				request.detachListener();
				request.stopUpload();
			}
			// A missing-file or no-path result still queued for this task is dropped with it.
			handler.removeMessages(2);

			currentTask = null;
			if(listener != null) {
				listener.onQueueUpdated();
			}
		}
	}

	public synchronized final boolean isUploading() {
		return uploading;
	}

	/**
	 * Returns false only for a missing or closed session. Otherwise it returns true, even when no
	 * task was waiting and the manager went straight back to stopped.
	 */
	public synchronized final boolean start(Session session) {
		if(session == null || !session.isOpened()) {
			return false;
		}

		if(uploading) {
			return true;
		}

		// Kept for uploadNext, which reads its access token for every later task.
		this.session = session;

		uploading = true;
		if(listener != null) {
			listener.onIdle();
		}
		// 继续唤醒
		if (!uploadNext()) {
			uploading = false;
			if(listener != null) {
				listener.onAllStopped();
			}
		}

		return true;
	}

	public synchronized final void cancelAll() {
		ArrayList<UploadTask> tasks = taskStore.getTasks();
		for(Iterator<UploadTask> itr = tasks.iterator(); itr.hasNext();) {
			UploadTask task = itr.next();
			if(task != null && !TextUtils.isEmpty(task.getKey())) {
				// Identity check: only the running object is stopped. Every keyed task, running or
				// not, is then marked 4, so none stays pending after the save.
				if(task == currentTask) {
					stopCurrent(task);
				}
				task.setStatus(4);
				if(listener != null) {
					listener.onQueueUpdated();
				}
			}
		}

		taskStore.save();

		uploading = false;
		if(listener != null) {
			listener.onAllStopped();
		}
	}

	public synchronized final void reset() {
		// Only an active run needs cancelling; after that the queue is emptied both in memory and
		// in storage.
		if(uploading) {
			// 结束当前正在进行的
			cancelAll();
		}
		taskStore.clear();
		taskStore.save();
	}

	// Helper Methods #######################################################################################################################################

	synchronized final boolean uploadNext() {
		// Returns true when a task was taken, even if that task fails at once through
		// postFinished. Returns false when there is no open session or no task with status 1.
		if(session == null || !session.isOpened()) {
			return false;
		}

		boolean start = false;

		UploadTask criteria = taskStore.nextPendingTask();
		if(criteria != null) {
			if(currentTask != null) {
				stopCurrent(currentTask);
			}

			currentTask = criteria;
			// Set again below only when this task's upload request is made.
			request = null;
			// Status 2 puts the task out of nextPendingTask's reach, so the next call moves on to
			// the following task.
			currentTask.setStatus(2);
			currentTask.setTransferred(0);

			/* 获取数据 */
			String description = criteria.getDescription();
			String privacy = criteria.getPrivacy();

			if (description == null) {
				description = "";
			}
			if (privacy == null) {
				privacy = "{'value':'EVERYONE'}";
			}

			UploadFile uploadFile = null;
			String filePath = criteria.getFilePath();
			if (!TextUtils.isEmpty(filePath)) {
				File file = new File(filePath);

				/* 判断文件是否存在，不存在给出提示并停止上传 */
				if (!file.exists()) {
					// Ends the task asynchronously with -5, and the handler then marks it 4 and
					// moves on. True is returned so the caller treats the run as started.
					handler.postFinished(-5);
					return true;
				}

				uploadFile = new UploadFile();
				uploadFile.path = file.getAbsolutePath();
				uploadFile.size = file.length();
			}

			if (uploadFile != null && !TextUtils.isEmpty(uploadFile.path)) {
				/* 构建所需的参数信息 */
				Bundle params = new Bundle();
				// Graph API parameters: the session token, the description and the privacy JSON,
				// with the File itself under "source".
				params.putString("access_token", session.getAccessToken());
				params.putString("description", description);
				params.putString("privacy", privacy);

				/* 构建待上传的文件内容 */
				File file = new File(uploadFile.path);
				params.putSerializable("source", file);

				// Saves status 2 and the reset progress before the request runs.
				taskStore.save();
				listener.onTaskStart(criteria);
				// 开始刷新进度通知
				handler.obtainMessage(1).sendToTarget();

				request = new com.uc.addon.fbvideo.download.UploadTask("https://graph-video.facebook.com/me/videos", params, handler);
				NetworkUtils.executeTask(request, new Object[0]);
				start = true;

			} else {
				// With no usable path, the task ends with -2 through the handler, as in the
				// missing-file case.
				handler.postFinished(-2);
				start = true;
			}
		}

		return start;
	}
}

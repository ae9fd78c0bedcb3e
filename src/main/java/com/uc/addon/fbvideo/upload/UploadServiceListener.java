/*
 * Passes UploadManager's events to UploadService. It re-sorts the queue whenever a task starts or
 * ends, forwards each event to the listener currently set on the service, if any, and stops the
 * service when all uploads have stopped.
 */
package com.uc.addon.fbvideo.upload;

final class UploadServiceListener implements UploadListener {
	final UploadService service;

	UploadServiceListener(UploadService service) {
		this.service = service;
	}

	@Override
	public final void onTaskStart(UploadTask task) {
		// 重新排序任务
		service.taskStore.sortTasks(service.comparator);
		// The listener is read on each event, so a listener set or cleared through setListener
		// takes effect at once.
		UploadListener listener = service.listener;
		if(listener != null) {
			listener.onTaskStart(task);
		}
	}

	@Override
	public final void onTaskEnd(UploadTask task, int errCode, String errMsg) {
		// 重新排序任务
		service.taskStore.sortTasks(service.comparator);
		UploadListener listener = service.listener;
		if(listener != null) {
			listener.onTaskEnd(task, errCode, errMsg);
		}
	}

	@Override
	public final void onTaskProgress(UploadTask task, long transferred, long totalLength) {
		if(task == null) {
			return;
		}

		// 更新进度
		UploadListener listener = service.listener;
		if (listener != null) {
			listener.onTaskProgress(task, transferred, totalLength);
		}
	}

	@Override
	public final void onAllStopped() {
		UploadListener listener = service.listener;
		if(listener != null) {
			listener.onAllStopped();
		}

		// 结束Service
		service.stopSelf();
	}

	@Override
	public final void onIdle() {
		UploadListener listener = service.listener;
		if(listener != null) {
			listener.onIdle();
		}
	}

	@Override
	public final void onQueueUpdated() {
		// Queue changes reach the outer listener as an onIdle call.
		UploadListener listener = service.listener;
		if(listener != null) {
			listener.onIdle();
		}
	}

}

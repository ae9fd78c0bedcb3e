/*
 * Hosts the upload queue in a service that is both started and bound. onCreate rebuilds the
 * TaskStore from storage and builds one UploadManager, whose events pass through
 * UploadServiceListener to the optional listener set by a bound client. onStartCommand requires a
 * cached open Facebook session and then dispatches on the intent action: start or retry enqueues
 * the Serializable task and resumes, stop cancels all, a network switch may warn, and anything
 * else resumes the saved queue. The service stops itself once the manager reports that everything
 * stopped, or when an action leaves it nothing to do.
 */
package com.uc.addon.fbvideo.upload;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.facebook.Session;
import com.uc.addon.fbvideo.activity.NetSwitchWarningActivity;
import com.uc.addon.fbvideo.facebook.FacebookSession;
import com.uc.addon.fbvideo.facebook.NetworkUtils;
import com.uc.addon.fbvideo.facebook.NotificationHelper;
import com.uc.addon.fbvideo.facebook.UploadComparator;
import com.uc.addon.fbvideo.facebook.UploadPreferences;
import com.uc.addon.info.UcBrowserUtils;

import java.io.Serializable;
import java.util.Comparator;

public class UploadService extends Service {
	private UploadBinder binder = new UploadBinder(this);
	TaskStore taskStore;
	UploadListener listener;
	Comparator<? super UploadTask> comparator = new UploadComparator();
	/**
	 * Set by resumeUpload when NetworkUtils reports type 2 at that moment. The network-change
	 * branch acts only while it is set and then clears it, so the service warns at most once per
	 * resume.
	 */
	private boolean networkMobile;
	private UploadManager uploadManager;
	private UploadListener serviceListener = new UploadServiceListener(this);

	@Override
	public void onCreate() {
		super.onCreate();
		taskStore = new TaskStore(getApplicationContext());
		taskStore.load();
		// Status 3 tasks go back to waiting. All other tasks, including one that was uploading
		// when the process ended, become 4 before the list is sorted and saved.
		taskStore.recoverTasks();
		taskStore.sortTasks(comparator);
		taskStore.save();
		uploadManager = new UploadManager(this, taskStore, serviceListener);
	}

	@Override
	public void onDestroy() {
		taskStore.save();
		NotificationHelper.cancelProgressNotification(getApplicationContext());
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = (intent != null ? intent.getAction() : null);

		Context context = getApplicationContext();
		new FacebookSession();
		FacebookSession.openSessionFromCache(context);
		Session session = Session.getActiveSession();

		/* 若未登陆未授权，提前结束Service */
		if (session == null || !session.isOpened()) {
			this.stopSelf();
			// Stops early when there is no session; START_STICKY is returned on every path.
			return Service.START_STICKY;
		}

		// Retry actions are matched by prefix, so any suffix after "action_retry_task" is
		// accepted; only retries are counted as a button event.
		if ("action_start_task".equals(action) || (action != null && action.startsWith("action_retry_task"))) {
			if(action.startsWith("action_retry_task")) {
				UcBrowserUtils.sendEvent(this, "retry", "button");
			}

			// 添加任务到队列，排序并开始上传
			Serializable temp = intent.getSerializableExtra("task");
			if (temp == null || !(temp instanceof UploadTask)) {
				throw new RuntimeException("Unexception task");
			}

			// 处理任务
			UploadTask task = (UploadTask) temp;
			// Clears any earlier result notification for this task before requeuing it; sorting
			// after enqueue places the task according to UploadComparator.
			NotificationHelper.cancelNotification(context, task.getKey());
			uploadManager.enqueue(task);
			taskStore.sortTasks(comparator);
			if (!resumeUpload(session)) {
				this.stopSelf();
			}
		} else if ("action_stop_all_task".equals(action)) {
			if (uploadManager.isUploading()) {
				uploadManager.cancelAll();
			} else {
				this.stopSelf();
			}
		} else if ("action_network_changed_to_data".equals(action)) {
			// Shows NetSwitchWarningActivity only if the last resume happened on network type 2
			// and data traffic is still not allowed; an idle service just stops.
			if (networkMobile && !UploadPreferences.isDataTrafficAllowed(context)) {
				if (uploadManager.isUploading()) {
					Intent warningIntent = new Intent(this, NetSwitchWarningActivity.class);
					warningIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(warningIntent);
				} else {
					this.stopSelf();
				}
				networkMobile = false;
			}
		} else if ("action_view_home_page".equals(action)) {
			NetworkUtils.openUrl(context, "https://m.facebook.com");
			if (!uploadManager.isUploading()) {// 若不是正在上传，就没必要在服务中停留了
				this.stopSelf();
			}
		} else {
			// 由Service恢复而来，没有action或者action是其他值
			if (!resumeUpload(session)) {
				this.stopSelf();
			}
		}

		return Service.START_STICKY;
	}

	private boolean resumeUpload(Session session) {
		// Records the network type at the moment uploads resume, for use by the network-change
		// branch.
		networkMobile = NetworkUtils.getNetworkType(this) == 2;
		return uploadManager.start(session);
	}

	public final TaskStore getTaskStore() {
		return taskStore;
	}

	public final void setListener(UploadListener listener) {
		this.listener = listener;
	}

	/**
	 * Cancels a queued or running task by key; unknown keys are ignored.
	 */
	public final void stopTask(String key) {
		if(TextUtils.isEmpty(key))
			return;

		UploadTask task = taskStore.findTask(key);
		if(task != null)
			uploadManager.cancel(task);
	}

	public final void failTask(String key) {
		if(TextUtils.isEmpty(key))
			return;

		UploadTask task = taskStore.findTask(key);
		// Only a waiting task becomes 3, which nextPendingTask skips. recoverTasks turns it back
		// to 1 the next time the service is created.
		if(task != null && task.getStatus() == 1) {
			task.setStatus(3);
		}
	}

	public final void resetQueue() {
		uploadManager.reset();
	}
}

/*
 * Lists upload tasks through UploadListAdapter and keeps UploadService bound from onCreate to
 * onDestroy. Deleting a task is confirmed through a dialog whose OK listener is given the task
 * key. deleteTask then stops the task in the service, refreshes the list and finishes once no
 * tasks remain. A retry sends the task back to UploadService under an action that embeds the task
 * key. onActivityResult for request code 1 retries either the returned task or pendingTask.
 */
package com.uc.addon.fbvideo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.AppEventsLogger;
import com.google.analytics.tracking.android.EasyTracker;
import com.uc.addon.fbvideo.R;
import com.uc.addon.fbvideo.upload.UploadListener;
import com.uc.addon.fbvideo.upload.UploadService;
import com.uc.addon.fbvideo.upload.UploadTask;
import com.uc.addon.fbvideo.widget.ConfirmDialog;
import com.uc.addon.fbvideo.widget.UploadListAdapter;
import com.uc.addon.multilang.LanguageManager;

import java.io.Serializable;
import java.util.ArrayList;

public class UploadListActivity extends Activity {
	
	UploadListAdapter adapter;
	private ListView listView;
	private ServiceConnection uploadConnection = new UploadListServiceConnection(this);
	UploadService uploadService;
	ArrayList<UploadTask> tasks;
	RefreshHandler taskMonitor;
	UploadListener uploadListener = new UploadListListener(this);
	/**
	 * This is the fallback for onActivityResult when the result carries no task; it is cleared
	 * after every result with request code 1.
	 */
	UploadTask pendingTask;
	/**
	 * Built on first use by showFileNotFoundDialog and reused afterwards.
	 */
	ConfirmDialog dialog;
	
	private AdapterView.OnItemClickListener itemClickListener = new UploadListItemClickListener(this);
	private View.OnClickListener finishClickListener = new BackButtonListener(this);
	private View.OnClickListener deleteClickListener = new DeleteTaskClickListener(this);
	
	final void showFileNotFoundDialog(UploadTask task) {
		if (dialog == null) {
			LanguageManager language = LanguageManager.getInstance();
			dialog = new ConfirmDialog(this);
			dialog.setTitle(language.getString("app_name"));
			dialog.setMessage(language.getString("file_not_found_task_removed"));
			dialog.setPositiveButton(language.getString("dialog_ok"), null, true);
		}
		// A dialog already on screen is left alone, so a second missing file reported while it
		// shows does not replace its listener.
		if (!dialog.isShowing()) {
			// The dialog is built once, so each show sets the listener for the task it reports.
			dialog.setOnDismissListener(new DeleteDismissListener(this, task));
			dialog.show();
		}
	}
	
	final void confirmDeleteTask(String key) {
		LanguageManager language = LanguageManager.getInstance();
		ConfirmDialog confirm = new ConfirmDialog(this);
		confirm.setTitle(language.getString("app_name"));
		confirm.setMessage(language.getString("ensure_delete_task"));
		// The listener captures the key at creation, so each confirmation refers to the task it
		// was opened for.
		confirm.setPositiveButton(language.getString("dialog_ok"), new DeleteConfirmListener(this, key), false);
		confirm.setNegativeButton(language.getString("dialog_cancel"), null);
		confirm.show();
	}
	
	final void deleteTask(String key) {
		// Without a service reference nothing is stopped or redrawn, but the emptiness check below
		// still runs.
		if (uploadService != null) {
			uploadService.stopTask(key);
			// Redraws the list from the adapter's data after the stop.
			adapter.notifyDataSetChanged();
		}
		// Nothing left to show once the last task is gone.
		if (tasks.size() <= 0) {
			finish();
		}
	}
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_list);
		
		LanguageManager language = LanguageManager.getInstance();
		Button closeBtn = (Button) findViewById(R.id.back_button);
		Button backBtn = (Button) findViewById(R.id.back_btn);
		// Both buttons close the screen through the same listener.
		closeBtn.setOnClickListener(finishClickListener);
		backBtn.setOnClickListener(finishClickListener);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(language.getString("facebook"));
		backBtn.setText(language.getString("back"));
		
		adapter = new UploadListAdapter(this);
		adapter.setDeleteListener(deleteClickListener);
		listView = (ListView) findViewById(R.id.upload_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		
		Intent binder = new Intent(this, UploadService.class);
		// Binding here and unbinding in onDestroy keeps the connection for the activity's whole
		// life, not just while it is visible.
		bindService(binder, uploadConnection, Context.BIND_AUTO_CREATE);
	}
    
    @Override
    protected void onDestroy() {
		if (uploadConnection != null) {
			unbindService(uploadConnection);
		}
		if (uploadService != null) {
			// Dropping the reference keeps later code from using a service this activity no longer
			// binds.
			uploadService = null;
		}
    	super.onDestroy();
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
        AppEventsLogger.activateApp(getApplicationContext());
    }

    @Override
    protected void onStart() {
        super.onStart();
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    protected void onStop() {
        EasyTracker.getInstance(this).activityStop(this);
    	super.onStop();
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 is handled. A task in the result wins over pendingTask, and a
		// cancelled result or a missing extra still retries pendingTask if one was kept; for
		// example, RESULT_CANCELED with pendingTask set retries pendingTask.
		if (requestCode == 1) {
			UploadTask task = null;
			if (resultCode == RESULT_OK && data != null) {
				Serializable s = data.getSerializableExtra("task");
				
				if (s != null && s instanceof UploadTask) {
					task = (UploadTask) s;
				}
			}
			
			if (task == null && pendingTask != null) {
				task = pendingTask;
			}
			if (task != null) {
				retryTask(task);
			}
			pendingTask = null;
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	final void retryTask(UploadTask task) {
		Intent intent = new Intent(this, UploadService.class);
		// The task key is appended to the action, so tasks get distinct actions; for example, key
		// 42 gives action_retry_task42.
		intent.setAction("action_retry_task" + task.getKey());
		intent.putExtra("task", task);
		startService(intent);
	}
}

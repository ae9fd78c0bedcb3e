/*
 * Edit and publish screen for one video upload. onCreate fills the form either from an UploadTask
 * sent with action_edit_task or from a video UploadFile plus optional description and privacy
 * extras, and it finishes when the needed extra is missing. startUpload gates on network type and
 * the mobile-data preference, sends a new UploadTask filled by fillTask to UploadService, and
 * shows an UploadStartedDialog. The inline privacy list is collapsed by hidePrivacyList, which
 * saves the choice to default shared preferences. Every finish deletes the draft, and
 * onSaveInstanceState stores one outside edit mode.
 */
package com.uc.addon.fbvideo.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AppEventsLogger;
import com.google.analytics.tracking.android.EasyTracker;
import com.uc.addon.fbvideo.R;
import com.uc.addon.fbvideo.facebook.DraftStore;
import com.uc.addon.fbvideo.facebook.NetworkUtils;
import com.uc.addon.fbvideo.facebook.UploadFile;
import com.uc.addon.fbvideo.facebook.UploadPreferences;
import com.uc.addon.fbvideo.upload.UploadService;
import com.uc.addon.fbvideo.upload.UploadTask;
import com.uc.addon.fbvideo.widget.ConfirmDialog;
import com.uc.addon.fbvideo.widget.PrivacyAdapter;
import com.uc.addon.fbvideo.widget.UploadStartedDialog;
import com.uc.addon.multilang.LanguageManager;

import java.io.File;
import java.io.Serializable;

public class UploadPageActivity extends Activity {
	
	/**
	 * Created once and reused, so repeated no-network attempts show the same toast.
	 */
	Toast toast;
	UploadFile videoInfo;
	/**
	 * True when the screen was opened with action_edit_task; in edit mode no draft is saved.
	 */
	boolean editMode;
	UploadTask editingTask;
	private EditText descriptionInput;
	private ImageView thumbnailView;
	private ImageView coverView;
	private TextView videoSizeView;
	RelativeLayout privacyLayout;
	ListView privacyList;
	PrivacyAdapter privacyAdapter;
	/**
	 * Built on the first mobile-data warning and reused; ContinueUploadClickListener reads its
	 * checkbox.
	 */
	ConfirmDialog dataWarningDialog;
	
	private View.OnClickListener clickListener = new UploadPageClickListener(this);
	private AdapterView.OnItemClickListener privacyItemClickListener = new PickItemClickListener(this);
	
	/**
	 * Passing false bypasses all network gating, which ContinueUploadClickListener does after the
	 * user accepts the data warning.
	 */
	final void startUpload(boolean checkNetwork) {
		if (checkNetwork) {
			boolean canUpload;
			// Type 2 uploads without asking, type 0 means there is no connection.
			int networkType = NetworkUtils.getNetworkType(this);
			if (networkType == 2) {
				canUpload = true;
			} else if (networkType == 0) {
				if (toast == null) {
					toast = Toast.makeText(this,
							LanguageManager.getInstance().getString("no_network_please_ensure"), Toast.LENGTH_LONG);
				}
				toast.show();
				canUpload = false;
			} else if (UploadPreferences.isDataTrafficAllowed(this)) {
				canUpload = true;
			} else {
				LanguageManager language = LanguageManager.getInstance();
				if (dataWarningDialog == null) {
					dataWarningDialog = new ConfirmDialog(this);
					dataWarningDialog.setTitle(language.getString("app_name"));
					dataWarningDialog.setMessage(language.getString("use_data_network_ensure_continue"));
					dataWarningDialog.setPositiveButton(language.getString("continue_upload"),
							new ContinueUploadClickListener(this), true);
					dataWarningDialog.setNegativeButton(language.getString("dialog_cancel"), null);
					dataWarningDialog.showCheckBox();
					dataWarningDialog.setCheckBoxText(language.getString("do_not_show_next_time"));
					dataWarningDialog.show();
				}
				// Touches outside the dialog do not dismiss it, so the user has to pick a button.
				dataWarningDialog.setCanceledOnTouchOutside(false);
				dataWarningDialog.show();
				canUpload = false;
			}
			if (!canUpload) {
				return;
			}
		}
		// The task id comes from videoInfo, so in edit mode the new task reuses the edited task's
		// id; fillTask copies the description, privacy and path from the form.
		UploadTask task = new UploadTask(videoInfo.id);
		fillTask(task);
		Intent start = new Intent(this, UploadService.class);
		start.setAction("action_start_task");
		start.putExtra("task", task);
		startService(start);
		
		UploadStartedDialog startedDialog = new UploadStartedDialog(this);
		// This one-element array is shared by both listeners, so the dismiss listener sees any
		// change the result listener makes; it starts as true.
		boolean[] exitFlag = new boolean[] {true};
		startedDialog.setResultListener(new OpenFacebookListener(this, exitFlag));
		startedDialog.setOnDismissListener(new ExitDismissListener(this, exitFlag));
		startedDialog.show();
	}
	
	final void showPrivacyList() {
		// The arrow points up while the list is open, and hidePrivacyList turns it back.
		ImageView arrow = (ImageView) privacyLayout.findViewById(R.id.privacy_arrow);
		arrow.setImageResource(R.drawable.select_privacy_arrow_to_up);
		privacyList.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_page);
		
		Button leftBtn = (Button) findViewById(R.id.cancel_button);
		Button rightBtn = (Button) findViewById(R.id.publish_button);
		privacyLayout = (RelativeLayout) findViewById(R.id.privacy_layout);
		privacyList = (ListView) findViewById(R.id.privacy_select_list);
		descriptionInput = (EditText) findViewById(R.id.description);
		thumbnailView = (ImageView) findViewById(R.id.thumbnail);
		coverView = (ImageView) findViewById(R.id.image_cover);
		videoSizeView = (TextView) findViewById(R.id.video_size);
		
		leftBtn.setOnClickListener(clickListener);
		rightBtn.setOnClickListener(clickListener);
		privacyLayout.setOnClickListener(clickListener);
		
		LanguageManager language = LanguageManager.getInstance();
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(language.getString("facebook"));
		descriptionInput.setText(language.getString("say_something"));
		
		privacyAdapter = new PrivacyAdapter(this);
		privacyList.setAdapter(privacyAdapter);
		privacyList.setOnItemClickListener(privacyItemClickListener);
		
		Intent i = getIntent();
		videoInfo = null;
		descriptionInput.setText("");
		thumbnailView.setImageDrawable(null);
		videoSizeView.setText("");
		if (i == null) {
			finish();
		} else {
			// Edit mode rebuilds an UploadFile from the task's id and path. The size is read from
			// the file on disk, a missing file gives length 0, and an empty path leaves the size
			// unset.
			if ("action_edit_task".equals(i.getAction())) {
				editMode = true;
				Serializable s = i.getSerializableExtra("task");
				if (s == null || !(s instanceof UploadTask)) {
					finish();
					return;
				}
				editingTask = (UploadTask) s;
				descriptionInput.setText(editingTask.getDescription());
				updatePrivacyView(editingTask.getPrivacy());
				long id = editingTask.getId();
				videoInfo = new UploadFile();
				videoInfo.id = id;
				videoInfo.path = editingTask.getFilePath();
				if (!TextUtils.isEmpty(videoInfo.path)) {
					File file = new File(videoInfo.path);
					videoInfo.size = file.length();
				}
			} else {
				descriptionInput.setText(i.getStringExtra("description"));
				String privacy = i.getStringExtra("privacy");
				// A missing or empty privacy extra falls back to the last saved choice, and to
				// EVERYONE when nothing was saved.
				if (TextUtils.isEmpty(privacy)) {
					SharedPreferences configs = PreferenceManager
							.getDefaultSharedPreferences(getApplicationContext());
					privacy = configs.getString("video_privacy", "{'value':'EVERYONE'}");
				}
				updatePrivacyView(privacy);
				Serializable s = i.getSerializableExtra("video");
				// Without a valid video there is nothing to upload, so the screen closes.
				if (s == null || !(s instanceof UploadFile)) {
					finish();
					return;
				}
				videoInfo = (UploadFile) s;
			}
			
			if (videoInfo == null) {
				finish();
			} else {
				// NetworkUtils.executeTask receives the content resolver, the video and both image
				// views for VideoThumbnailTask.
				String videoSize = NetworkUtils.formatSize(videoInfo.size);
				videoSizeView.setText(videoSize);
				NetworkUtils.executeTask(new VideoThumbnailTask(), 
						getContentResolver(), videoInfo, thumbnailView, coverView);
			}
		}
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
    protected void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		// A draft is saved only for new uploads; an empty description is stored as null, and the
		// privacy comes from the adapter's current selection.
		if (!editMode) {
			Editable input = descriptionInput.getText();
			DraftStore.saveDraft(this, 
					!TextUtils.isEmpty(input) ? input.toString() : null, 
					currentPrivacy(), videoInfo);
		}
	}
	
	@Override
	public void finish() {
		// Every finish clears the draft, including the early finishes in onCreate and the one from
		// ExitDismissListener after an upload starts.
		DraftStore.deleteDraft(getApplicationContext());
		super.finish();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is inspected. A press outside the visible privacy list collapses it and
		// is consumed, so the views underneath never see that press; other presses are dispatched
		// normally.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			boolean abort = false;
			int[] bounds = new int[2];
			privacyList.getLocationOnScreen(bounds);
			// The rectangle uses screen coordinates to match getRawX and getRawY; for example, a
			// 480x200 list at (0, 300) contains y values 300 to 499.
			Rect dialogRect = new Rect(bounds[0], bounds[1], 
					bounds[0] + privacyList.getWidth(), 
					bounds[1] + privacyList.getHeight());
			if (!dialogRect.contains((int)ev.getRawX(), (int)ev.getRawY())) {
				if (privacyList.getVisibility() == View.VISIBLE) {
					hidePrivacyList();
					abort = true;
				}
			}
			if (abort) {
				return true;
			}
		}
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * Maps the privacy string to an icon, a label and an adapter index: SELF to 2, ALL_FRIENDS to
	 * 1, and anything else, including null, to 0. currentPrivacy must keep the inverse mapping.
	 */
	private void updatePrivacyView(String privacy) {
		LanguageManager lang = LanguageManager.getInstance();
		ImageView icon = (ImageView) privacyLayout.findViewById(R.id.privacy_icon);
		TextView title = (TextView) privacyLayout.findViewById(R.id.privacy_title);
		if ("{'value':'SELF'}".equals(privacy)) {
			icon.setImageResource(R.drawable.privacy_self_normal);
			title.setText(lang.getString("privacy_self"));
			privacyAdapter.setSelectedIndex(2);
		} else if("{'value':'ALL_FRIENDS'}".equals(privacy)) {
			icon.setImageResource(R.drawable.privacy_friend_normal);
			title.setText(lang.getString("privacy_friend"));
			privacyAdapter.setSelectedIndex(1);
		} else {
			icon.setImageResource(R.drawable.privacy_public_normal);
			title.setText(lang.getString("privacy_public"));
			privacyAdapter.setSelectedIndex(0);
		}
	}
	
	/**
	 * This is the inverse of updatePrivacyView; any index other than 1 or 2 yields EVERYONE.
	 */
	private String currentPrivacy() {
		String privacy;
		int index = privacyAdapter.getSelectedIndex();
		if (index == 2) {
			privacy = "{'value':'SELF'}";
		} else if (index == 1) {
			privacy = "{'value':'ALL_FRIENDS'}";
		} else {
			privacy = "{'value':'EVERYONE'}";
		}
		return privacy;
	}
	
	/**
	 * Collapsing also commits the selection: the label is redrawn and the choice is saved under
	 * video_privacy, which onCreate reads when no privacy extra is given.
	 */
	final void hidePrivacyList() {
		privacyList.setVisibility(View.GONE);
		String privacy = currentPrivacy();
		
		ImageView arrow = (ImageView) privacyLayout.findViewById(R.id.privacy_arrow);
		arrow.setImageResource(R.drawable.select_privacy_arrow_to_right);
		updatePrivacyView(privacy);
		SharedPreferences configs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		// commit() writes synchronously, and its success flag is ignored.
		configs.edit().putString("video_privacy", privacy).commit();
	}

	final void fillTask(UploadTask task) {
		Editable input = descriptionInput.getText();
		// A null Editable becomes an empty description.
		task.setDescription(input == null ? "" : input.toString());
		task.setPrivacy(currentPrivacy());
		// videoInfo must be non-null here, as it is once onCreate has filled the form.
		task.setFilePath(videoInfo.path);
	}
	
	@Override
	public void onBackPressed() {
		// Back first closes an open privacy list; only a second Back asks whether to abort.
		if (privacyList.getVisibility() == View.VISIBLE) {
			hidePrivacyList();
		} else {
			confirmAbort();
		}
	}
	
	/**
	 * Each call builds a new dialog; confirming finishes through FinishClickListener, and the
	 * finish override then also deletes the draft.
	 */
	final void confirmAbort() {
		LanguageManager lang = LanguageManager.getInstance();
		ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setTitle(lang.getString("app_name"));
		dialog.setMessage(lang.getString("abort_edit"));
		dialog.setPositiveButton(lang.getString("dialog_ok"), new FinishClickListener(this), false);
		dialog.setNegativeButton(lang.getString("dialog_cancel"), null);
		dialog.show();
	}
}

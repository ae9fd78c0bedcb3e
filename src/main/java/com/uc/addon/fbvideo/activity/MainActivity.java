/*
 * Main screen of the uploader. It shows either the login layout or the main content, depending on
 * whether the Facebook session is open. Videos come in from gallery or camera results, from share
 * intents, or from a saved draft; all of them go through handleVideo, which checks the queue limit
 * and the file before opening UploadPageActivity. uploadService and uploads are package-visible
 * fields that stay null until assigned elsewhere. The video paths check uploadService first, so no
 * video is handled before the service is bound. Facebook session events are routed through
 * lifecycleHelper from each lifecycle method.
 */
package com.uc.addon.fbvideo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AppEventsLogger;
import com.facebook.Session;
import com.facebook.UiLifecycleHelper;
import com.google.analytics.tracking.android.EasyTracker;
import com.uc.addon.fbvideo.R;
import com.uc.addon.fbvideo.facebook.DraftStore;
import com.uc.addon.fbvideo.facebook.FacebookSession;
import com.uc.addon.fbvideo.facebook.UploadFile;
import com.uc.addon.fbvideo.facebook.UserHeadManager;
import com.uc.addon.fbvideo.upload.UploadListener;
import com.uc.addon.fbvideo.upload.UploadService;
import com.uc.addon.fbvideo.upload.UploadTask;
import com.uc.addon.fbvideo.widget.ConfirmDialog;
import com.uc.addon.fbvideo.widget.UploadListButton;
import com.uc.addon.fbvideo.widget.WarningDialog;
import com.uc.addon.multilang.LanguageManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class MainActivity extends Activity {
    /**
     * Tasks shown on the upload list button; null is treated as an empty list, and five entries
     * make isUploadFull true.
     */
    ArrayList<UploadTask> uploads;
    FacebookSession sessionHelper;
    UploadService uploadService;
    WarningDialog flowWarningDialog;
    private View loginLayout;
    private View mainContent;
    private Toast toast;
    private Toast fullToast;
    private UploadListButton uploadListButton;
    private UiLifecycleHelper lifecycleHelper;
    private UserHeadManager userHeadManager;
    private ImageView userIcon;
    /**
     * Handed to UiLifecycleHelper in onCreate, so it receives Facebook session state changes.
     */
    Session.StatusCallback sessionCallback = new LoginStatusCallback(this);
    private View.OnClickListener clickListener = new MainActivityClickListener(
            this);
    UploadListener uploadListener = new MainUploadListener(this);
    /**
     * The same connection object is passed to bindService in onCreate and to unbindService in
     * onDestroy.
     */
    private ServiceConnection serviceConnection = new MainServiceConnection(
            this);

    // 处理第三方分享视频意图
    static void processShareIntent(MainActivity activity, Intent intent) {
        activity.handleShareIntent(intent);
    }

    // 进入上传编辑页面
    static void startUploadPage(MainActivity activity, String description,
            String privacy, UploadFile video) {
        // The video is passed as a Serializable extra together with the saved description and
        // privacy strings.
        Intent intent = new Intent(activity, UploadPageActivity.class);
        intent.putExtra("description", description);
        intent.putExtra("privacy", privacy);
        intent.putExtra("video", video);
        activity.startActivity(intent);
    }

    // 显示评分对话框
    static void showGradeDialog(MainActivity activity) {
        LanguageManager lm = LanguageManager.getInstance();
        View view = activity.getLayoutInflater().inflate(
                R.layout.grade_dialog_layout, null);
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.hideMessageView();
        dialog.setTitle(lm.getString("rating"));
        dialog.setCustomContent(view);
        dialog.hideButtonBar();
        TextView messageView = (TextView) view.findViewById(R.id.dialog_message);
        Button satisfyButton = (Button) view.findViewById(R.id.grade_satisfy_button);
        Button unsatisfyButton = (Button) view.findViewById(R.id.grade_unsatisfy_button);
        messageView.setText(lm.getString("rating_message"));
        satisfyButton.setOnClickListener(new RateYesListener(activity, dialog));
        unsatisfyButton.setOnClickListener(new RateNoListener(activity, dialog));
        dialog.show();
    }

    // 显示流量提醒对话框
    static void showFlowWarningDialog(MainActivity activity) {
        LanguageManager lm = LanguageManager.getInstance();
        // The dialog is built once and reused. An already visible dialog is dismissed before show
        // is called again.
        if (activity.flowWarningDialog == null) {
            activity.flowWarningDialog = new WarningDialog(activity);
            activity.flowWarningDialog.setTitle(lm.getString("flow_warning_dialog_title"));
            // Localized strings hold a literal backslash followed by n, so they are turned into
            // real line breaks here.
            activity.flowWarningDialog.setMessage(lm.getString(
                    "flow_warning_dialog_message").replace("\\n", "\n"));
            activity.flowWarningDialog.setOkText(lm.getString("close"));
        }
        if (activity.flowWarningDialog.isShowing()) {
            activity.flowWarningDialog.dismiss();
        }
        activity.flowWarningDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // 获取界面控件
        loginLayout = findViewById(R.id.login_layout);
        mainContent = findViewById(R.id.main_content);
        Button settingButton = (Button) findViewById(R.id.setting_button);
        Button gradeButton = (Button) findViewById(R.id.grade_button);
        LinearLayout pickVideoButton = (LinearLayout) findViewById(R.id.pick_video_button);
        LinearLayout recordVideoButton = (LinearLayout) findViewById(R.id.record_video_button);
        Button loginButton = (Button) findViewById(R.id.login_button);
        Button registerButton = (Button) findViewById(R.id.register_button);
        Button userIconCover = (Button) findViewById(R.id.user_icon_cover);
        ImageView flowWarningButton = (ImageView) findViewById(R.id.flow_warning_button);

        // 初始化控件的点击事件
        settingButton.setOnClickListener(clickListener);
        gradeButton.setOnClickListener(clickListener);
        pickVideoButton.setOnClickListener(clickListener);
        recordVideoButton.setOnClickListener(clickListener);
        loginButton.setOnClickListener(clickListener);
        registerButton.setOnClickListener(clickListener);
        userIconCover.setOnClickListener(clickListener);
        flowWarningButton.setOnClickListener(clickListener);

        // 通过多语言设置主界面文字
        TextView titleView = (TextView) findViewById(R.id.title);
        TextView addVideoView = (TextView) findViewById(R.id.add_video_text);
        TextView addVideoOrView = (TextView) findViewById(R.id.add_video_or);
        TextView pickVideoView = (TextView) findViewById(R.id.pick_video_button_text);
        TextView recordVideoView = (TextView) findViewById(R.id.record_video_button_text);
        TextView labelTitleView = (TextView) findViewById(R.id.main_activity_label_title);
        TextView labelDescriptionView = (TextView) findViewById(R.id.main_activity_label_description);
        LanguageManager lm = LanguageManager.getInstance();
        titleView.setText(lm.getString("facebook"));
        addVideoView.setText(lm.getString("add_video"));
        addVideoOrView.setText(lm.getString("add_video_or"));
        pickVideoView.setText(lm.getString("from_gallery"));
        recordVideoView.setText(lm.getString("recording"));
        labelTitleView.setText(lm.getString("video_uploader"));
        labelDescriptionView.setText(lm.getString("addon_for_ucbrowser"));
        loginButton.setText(lm.getString("login"));
        registerButton.setText(lm.getString("sign_up"));

        // 初始化上传列表按钮
        uploadListButton = (UploadListButton) findViewById(R.id.upload_list_button);

        // 初始化用户头像
        userIcon = (ImageView) findViewById(R.id.user_icon);

        uploadListButton.setOnClickListener(clickListener);
        // Must be created and given savedInstanceState before the session is opened from cache,
        // because the later lifecycle calls forward to it.
        lifecycleHelper = new UiLifecycleHelper(this, sessionCallback);
        lifecycleHelper.onCreate(savedInstanceState);

        sessionHelper = new FacebookSession();
        // The cached session has to be opened before refreshLoginState and refreshUserHead, since
        // both branch on isSessionOpen.
        sessionHelper.openSessionFromCache(this);
        refreshLoginState();
        refreshUserHead();

        DraftStore draft = DraftStore.loadDraft(this);
        // 如果存在草稿且当前facebook用户已经登录，则通过一个对话框询问用户是否继续编辑
        if (draft != null && sessionHelper.isSessionOpen()) {
            Intent intent = getIntent();
            lm = LanguageManager.getInstance();
            ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setTitle(lm.getString("app_name"));
            dialog.setMessage(lm.getString("continue_edit"));
            dialog.setPositiveButton(lm.getString("dialog_ok"),
                    new ResumeIntentListener(this, intent), true);
            dialog.setNegativeButton(lm.getString("cancel"),
                    new StartUploadListener(this, draft));
            dialog.show();
            setIntent(null);
        }
        // 绑定后台service
        bindService(new Intent(this, UploadService.class), serviceConnection,
                BIND_AUTO_CREATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 自动激活
        AppEventsLogger.activateApp(getApplicationContext());
        // Refreshes the count and warning badge each time the screen returns, for example after an
        // upload page is closed.
        updateUploadButton();
        lifecycleHelper.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded first so that Facebook login results reach the session before this screen
        // inspects its own request codes.
        lifecycleHelper.onActivityResult(requestCode, resultCode, data);

        // 获取其他界面返回的数据
        switch (requestCode) {
        // 方式上传视频（包括拍摄）
        case 1:
        case 2:
            // Request codes 1 and 2 take the same path. A cancelled result or missing data is
            // ignored without a message.
            if (resultCode == RESULT_OK && data != null) {
                // Decoding and re-parsing turns percent-escaped characters back into plain path
                // characters before the file is looked up. An empty string gives a null file,
                // which handleVideo reports as unsupported.
                String uri = Uri.decode(data.getDataString());
                UploadFile file = TextUtils.isEmpty(uri) ? null : UploadFile
                        .fromUri(getContentResolver(), Uri.parse(uri));
                handleVideo(file);
            }
            break;

        // 刷新登陆状态
        case 3:
            refreshLoginState();
            refreshUserHead();
            // After a logout, the pending upload queue is reset, provided the service is bound.
            if (uploadService != null && !sessionHelper.isSessionOpen()) {
                uploadService.resetQueue();
            }
            break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        lifecycleHelper.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        // The helper is paused before the superclass call, and onStop follows the same order.
        lifecycleHelper.onPause();
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    protected void onStop() {
        lifecycleHelper.onStop();
        EasyTracker.getInstance(this).activityStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        lifecycleHelper.onDestroy();
        // 解绑后台服务
        if (serviceConnection != null) {
            unbindService(serviceConnection);
        }
        if (this.uploadService != null) {
            uploadService = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // 设置新intent
        setIntent(intent);
        // 处理第三方分享视频意图
        if (sessionHelper.isSessionOpen() && uploadService != null) {
            handleShareIntent(intent);
            setIntent(null);
        }
    }

    // 根据当前登录状态刷新登陆图标的显示与隐藏
    final void refreshLoginState() {
        if (sessionHelper.isSessionOpen()) {
            loginLayout.setVisibility(View.GONE);
            mainContent.setVisibility(View.VISIBLE);
            findViewById(R.id.setting_button).setVisibility(View.VISIBLE);
            findViewById(R.id.grade_button).setVisibility(View.VISIBLE);
            findViewById(R.id.bottom_bar).setVisibility(View.VISIBLE);
        } else {
            loginLayout.setVisibility(View.VISIBLE);
            mainContent.setVisibility(View.GONE);
            findViewById(R.id.setting_button).setVisibility(View.GONE);
            findViewById(R.id.grade_button).setVisibility(View.GONE);
            findViewById(R.id.bottom_bar).setVisibility(View.GONE);
        }
    }

    /**
     * ACTION_SEND reads one EXTRA_STREAM uri. ACTION_SEND_MULTIPLE uses only the first uri in the
     * list. Any other action returns without a message. A missing uri makes fromUri return null,
     * so handleVideo shows the unsupported toast.
     */
    private void handleShareIntent(Intent shareData) {
        // 从第三方分享中接受视频uri
        if (shareData != null) {
            String action = shareData.getAction();
            if (action != null && uploadService != null) {
                // 需要登录facebook才能继续
                if (sessionHelper.isSessionOpen()) {
                    Uri uri = null;
                    if (action.equals(Intent.ACTION_SEND)) {
                        uri = (Uri) shareData
                                .getParcelableExtra(Intent.EXTRA_STREAM);
                        if (uri != null) {
                            uri = Uri.parse(Uri.decode(uri.toString()));
                        }
                    } else if (action.equals(Intent.ACTION_SEND_MULTIPLE)) {
                        // 仅接受单个视频
                        ArrayList<Uri> uris = shareData
                                .getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                        if (uris != null && uris.size() > 0) {
                            uri = uris.get(0);
                            if (uri != null) {
                                uri = Uri.parse(Uri.decode(uri.toString()));
                            }
                        }
                    } else {
                        return;
                    }

                    handleVideo(UploadFile.fromUri(getContentResolver(), uri));
                }
            }
        }
    }

    // 处理媒体文件
    private void handleVideo(UploadFile file) {
        if (uploadService != null) {
            if (isUploadFull()) {
                // 上传工具队列达到上限
                showFullToast();
            } else if (!UploadFile.isSupported(file) || isInAppDataDir(file)) {
                // 不支持上传提示
                toast = Toast.makeText(this, LanguageManager.getInstance()
                        .getString("unsupported_video_format"),
                        Toast.LENGTH_LONG);
                toast.show();
            } else {
                Intent intent = new Intent(this, UploadPageActivity.class);
                intent.putExtra("video", file);
                startActivity(intent);
            }
        }
    }

    // 判断文件是否位于本应用的私有数据目录中
    private boolean isInAppDataDir(UploadFile file) {
        if (file == null || TextUtils.isEmpty(file.path)) {
            return false;
        }
        try {
            String dataDir = new File(getApplicationInfo().dataDir)
                    .getCanonicalPath();
            String path = new File(file.path).getCanonicalPath();
            return path.equals(dataDir)
                    || path.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    // 刷新后台上传列表显示
    final void updateUploadButton() {
        // A task whose status equals 4 turns on the warning mark. The count is always set,
        // including 0 for a null list.
        int uploadCount = uploads == null ? 0 : uploads.size();
        if (uploadCount > 0) {
            boolean hasFailedTask = false;
            Iterator<UploadTask> iterator = uploads.iterator();
            while (iterator.hasNext()) {
                UploadTask task = iterator.next();
                if (task != null && task.getStatus() == 4) {
                    hasFailedTask = true;
                    break;
                }
            }

            uploadListButton.setWarning(hasFailedTask);
            uploadListButton.setCount(uploadCount);
        } else {
            uploadListButton.setWarning(false);
            uploadListButton.setCount(uploadCount);
        }
    }

    // 载入并显示用户头像
    final void refreshUserHead() {
        // Created lazily, and kept so its loading flag can block a second concurrent head
        // download.
        if (this.userHeadManager == null) {
            this.userHeadManager = new UserHeadManager();
        }

        // 从facebook获取用户头像
        if (sessionHelper.isSessionOpen()) {
            this.userHeadManager.showHead(this, userIcon);
        } else {
            Context context = getApplicationContext();
            this.userHeadManager.clearHead(context);

            userIcon.setImageDrawable(null);
            // Clearing all default preferences also removes the boot_completed flag read by
            // FacebookApplication, so the first-launch events are sent again on the next
            // application start.
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .clear().commit();
        }
    }

    // 判断上传队列是否已经达到上限
    final boolean isUploadFull() {
        // Five or more queued tasks count as full. For example, size 5 returns true and size 4
        // returns false.
        return uploads != null && uploads.size() >= 5;
    }

    final void showFullToast() {
        // A single toast is reused, so repeated taps show the same toast instead of stacking new
        // ones.
        if (this.fullToast == null) {
            this.fullToast = Toast.makeText(this, LanguageManager.getInstance()
                    .getString("task_full"), Toast.LENGTH_LONG);
        }
        this.fullToast.show();
    }
}

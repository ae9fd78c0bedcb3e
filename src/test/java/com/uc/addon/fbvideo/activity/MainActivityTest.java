/*
 * Drives MainActivity under Robolectric through login, picking, recording and sharing videos,
 * drafts, its dialogs and its upload badge. Each test starts from TestSupport.reset, opens a
 * session with the SDK's token API where it needs one, and registers the upload service's binder
 * before building the activity when the screen must reach the task queue. Results are read from
 * the activities it started, toasts, dialogs, view visibility and the logged analytics events.
 */
package com.uc.addon.fbvideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.facebook.Session;
import com.uc.addon.fbvideo.R;
import com.uc.addon.fbvideo.TestSupport;
import com.uc.addon.fbvideo.upload.UploadService;

import android.app.Dialog;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.SessionState;
import com.uc.addon.fbvideo.facebook.DraftStore;
import com.uc.addon.fbvideo.facebook.UploadFile;
import com.uc.addon.fbvideo.facebook.UploadPreferences;
import com.uc.addon.fbvideo.upload.UploadTask;
import com.uc.addon.fbvideo.widget.ConfirmDialog;
import com.uc.addon.fbvideo.widget.UploadListButton;
import com.uc.addon.fbvideo.widget.WarningDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Holds the empty files that video() creates; JUnit deletes the folder after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Clears the static session, browser and SDK state that an earlier test in the same
        // sandbox left behind. It also installs MediaProvider under the media authority at
        // 1280x720.
        TestSupport.reset();
    }

    @Test
    public void loggedOutShowsLoginAndLoginOpensTheSdkLoginScreen() {
        // No session has been opened, so the activity comes up logged out.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.main_content).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.setting_button).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_bar).getVisibility());

        // Login starts the SDK's login screen for a result with request code 4. No result is
        // delivered, so the active session it leaves stays unopened.
        activity.findViewById(R.id.login_button).performClick();
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(4, login.requestCode);
        assertEquals("com.facebook.LoginActivity", login.intent.getComponent().getClassName());
        assertFalse(Session.getActiveSession().isOpened());

        // Register and the icon cover each start a screen with the page address in the openurl
        // extra.
        activity.findViewById(R.id.register_button).performClick();
        assertEquals("https://m.facebook.com/r.php", shadowOf(app).getNextStartedActivity().getStringExtra("openurl"));
        activity.findViewById(R.id.user_icon_cover).performClick();
        assertEquals("https://m.facebook.com", shadowOf(app).getNextStartedActivity().getStringExtra("openurl"));
    }

    @Test
    public void openedSessionShowsContentAndHandlesThePendingShare() throws Exception {
        // The binder is registered before the activity is built, so a bind the activity makes
        // during setup receives this service's binder.
        TestSupport.bindableService();
        // The share arrives while the user is logged out; nothing is started after idle, so it
        // waits for the login.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, send(video("clip.mp4"))).setup().get();
        TestSupport.idle();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Opening the session runs the activity's status callback, which logs the login, switches
        // to the content layout and handles the waiting share.
        TestSupport.openSession(null, "publish_stream");

        assertTrue(TestSupport.events().toString().contains("action=loginfacebook, label=success"));
        assertEquals(View.GONE, activity.findViewById(R.id.login_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_content).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_bar).getVisibility());
        assertUploadPageFor(shadowOf(activity).getNextStartedActivity(), "clip.mp4");
        // The intent is cleared once the share is handled, leaving nothing to handle a second
        // time.
        assertNull(activity.getIntent());
    }

    @Test
    public void sessionWithoutPublishPermissionAsksForItOnce() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // UiLifecycleHelper hands the SDK the activity's callback for the session that opens.
        Session session = TestSupport.openSession(null);

        // The session lacks publish_stream, so the activity asks for it through the login screen
        // with the SDK's default authorize code.
        ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.facebook.LoginActivity", ask.intent.getComponent().getClassName());
        assertEquals(Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE, ask.requestCode);

        // Calling the callback again for the same open session must not ask a second time, and it
        // still shows the content.
        activity.sessionCallback.call(session, session.getState(), null);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_content).getVisibility());
    }

    @Test
    public void failedLoginIsReportedUnlessCancelled() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // A FacebookOperationCanceledException logs nothing, while the plain FacebookException
        // after it logs a failed login.
        activity.sessionCallback.call(Session.getActiveSession(), SessionState.CLOSED_LOGIN_FAILED,
                new FacebookOperationCanceledException());
        assertFalse(TestSupport.events().toString().contains("loginfacebook"));
        activity.sessionCallback.call(Session.getActiveSession(), SessionState.CLOSED_LOGIN_FAILED,
                new FacebookException("denied"));
        assertTrue(TestSupport.events().toString().contains("action=loginfacebook, label=failed"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_layout).getVisibility());
    }

    /**
     * Opens the session first, so the activity starts already logged in, then idles to run the
     * work the activity posted during setup. With null, the activity gets no share to handle.
     */
    private MainActivity loggedIn(Intent intent) {
        TestSupport.openSession(null, "publish_stream");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        TestSupport.idle();
        return activity;
    }

    @Test
    public void pickedAndRecordedVideosOpenTheUploadPage() throws Exception {
        TestSupport.bindableService();
        MainActivity activity = loggedIn(null);

        // Pick asks for any video with GET_CONTENT under request code 1, and a file URI in the
        // result leads to the upload page.
        activity.findViewById(R.id.pick_video_button).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, pick.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("video/*", pick.intent.getType());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(video("picked.mp4"))));
        assertUploadPageFor(shadowOf(activity).getNextStartedActivity(), "picked.mp4");

        // With low-quality recording on, the capture intent carries videoQuality 0 and is started
        // under request code 2.
        UploadPreferences.setLowQualityRecording(app, true);
        activity.findViewById(R.id.record_video_button).performClick();
        ShadowActivity.IntentForResult record = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2, record.requestCode);
        assertEquals("android.media.action.VIDEO_CAPTURE", record.intent.getAction());
        assertEquals(0, record.intent.getIntExtra("android.intent.extra.videoQuality", -1));
        shadowOf(activity).receiveResult(record.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(video("recorded.3gp"))));
        assertUploadPageFor(shadowOf(activity).getNextStartedActivity(), "recorded.3gp");
    }

    @Test
    public void unsupportedVideosAndAFullQueueAreRefused() throws Exception {
        UploadService service = TestSupport.bindableService();
        MainActivity activity = loggedIn(null);
        // One click supplies the pick intent that every result below answers. Clearing the started
        // list means each later check sees only what a result caused.
        activity.findViewById(R.id.pick_video_button).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).clearNextStartedActivities();

        File big = video("big.mp4");
        // setLength makes the file 1073741825 bytes long, one more than 2^30, without writing any
        // data.
        new RandomAccessFile(big, "rw").setLength(1073741825L);
        File own = new File(app.getFilesDir(), "own.mp4");
        own.createNewFile();
        // MediaProvider now reports 2000x1000 for any query. When a query passes no selection
        // arguments, it reports content.mp4 as the path.
        TestSupport.MediaProvider.resolution = "2000x1000";
        TestSupport.MediaProvider.file = video("content.mp4");
        // The four URIs are a text file, the oversized file, a file in the app's own files folder
        // and the content video at 2000x1000. Each must give the refusal toast and start no upload
        // page.
        for (Uri uri : new Uri[] {Uri.fromFile(video("notes.txt")), Uri.fromFile(big), Uri.fromFile(own),
                Uri.parse("content://media/external/video/media/7")}) {
            // Resetting makes the assertion read this round's toast, not an earlier one.
            ShadowToast.reset();
            shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
            assertEquals(uri.toString(), "This video can't be uploaded.", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
        // At 1280x720 the same content URI is accepted, and the page gets the path that
        // MediaProvider returned.
        TestSupport.MediaProvider.resolution = "1280x720";
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/video/media/7")));
        assertUploadPageFor(shadowOf(activity).getNextStartedActivity(), "content.mp4");

        // Five tasks in the service's store make the activity treat the queue as full.
        for (int i = 0; i < 5; i++) {
            service.getTaskStore().addTask(new UploadTask(i));
        }
        // The latest toast is now the queue message, even though this file was refused for another
        // reason above.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video("notes.txt"))));
        assertEquals("The upload queue is full. Wait for an upload to finish.", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.pick_video_button).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void sharedVideosOpenTheUploadPageOnce() throws Exception {
        TestSupport.bindableService();
        // The controller is built before the session opens but set up after it, so the share is
        // already handled once setup and idle have run.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, send(video("shared.mp4")));
        TestSupport.openSession(null, "publish_stream");
        MainActivity activity = controller.setup().get();
        TestSupport.idle();
        assertUploadPageFor(shadowOf(activity).getNextStartedActivity(), "shared.mp4");
        assertNull(activity.getIntent());

        ArrayList<Uri> streams = new ArrayList<Uri>();
        streams.add(Uri.fromFile(video("first.mp4")));
        streams.add(Uri.fromFile(video("second.mp4")));
        // The second share reaches the running activity as a new intent; of its two streams, the
        // page opens for the first.
        controller.newIntent(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("video/*")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, streams));
        assertUploadPageFor(shadowOf(activity).getNextStartedActivity(), "first.mp4");

        // A share with no stream extra is refused with the toast.
        controller.newIntent(new Intent(Intent.ACTION_SEND).setType("video/*"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("This video can't be uploaded.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void draftDialogReopensTheDraftOrDropsIt() throws Exception {
        TestSupport.bindableService();
        // A draft is saved for a real file before login, so the logged-in start finds it and shows
        // the draft dialog.
        UploadFile media = UploadFile.fromUri(app.getContentResolver(), Uri.fromFile(video("draft.mp4")));
        DraftStore.saveDraft(app, "my words", "{'value':'SELF'}", media);
        MainActivity activity = loggedIn(null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The negative button reopens the draft, and the page gets its file plus the description
        // and privacy extras as they were saved.
        dialog.findViewById(R.id.dialog_negative_button).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertUploadPageFor(page, "draft.mp4");
        assertEquals("my words", page.getStringExtra("description"));
        assertEquals("{'value':'SELF'}", page.getStringExtra("privacy"));

        DraftStore.saveDraft(app, "my words", "{'value':'SELF'}", media);
        // With a share pending, the positive button deletes the draft, and the share's own file
        // goes to the page.
        activity = loggedIn(send(video("other.mp4")));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button).performClick();
        assertNull(DraftStore.loadDraft(app));
        assertUploadPageFor(shadowOf(activity).getNextStartedActivity(), "other.mp4");

        DraftStore.saveDraft(app, "gone", "{'value':'SELF'}", media);
        // The draft's file no longer exists. After the dialogs shown so far are cleared, a
        // logged-in start must show none.
        new File(media.path).delete();
        ShadowDialog.reset();
        loggedIn(null);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void rateDialogOpensTheStoreOrTheFeedbackPage() {
        MainActivity activity = loggedIn(null);

        // The rate dialog is a ConfirmDialog with its standard button row hidden; either answer
        // button closes it.
        activity.findViewById(R.id.grade_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ConfirmDialog);
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_button_layout).getVisibility());
        assertEquals("Do you enjoy uploading videos with this add-on?",
                ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        // Satisfied opens this package's store page, and unsatisfied opens a page whose address
        // contains /feedback/.
        dialog.findViewById(R.id.grade_satisfy_button).performClick();
        assertEquals("market://details?id=com.uc.addon.fbvideo", shadowOf(app).getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing());

        activity.findViewById(R.id.grade_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.grade_unsatisfy_button).performClick();
        assertTrue(shadowOf(app).getNextStartedActivity().getStringExtra("openurl").contains("/feedback/"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void dataWarningShowsItsTextAndIsReused() {
        MainActivity activity = loggedIn(null);

        // The warning dialog is kept in flowWarningDialog, and a second click shows that same
        // instance again.
        activity.findViewById(R.id.flow_warning_button).performClick();
        WarningDialog dialog = activity.flowWarningDialog;
        assertTrue(dialog.isShowing());
        assertEquals("Mind your data", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        String message = ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString();
        // The message keeps the line break between its sentences.
        assertTrue(message.contains("cost you.\nUse"));
        assertEquals("Close", ((TextView) dialog.findViewById(R.id.ok_button)).getText().toString());
        dialog.findViewById(R.id.ok_button).performClick();
        assertFalse(dialog.isShowing());

        activity.findViewById(R.id.flow_warning_button).performClick();
        assertSame(dialog, activity.flowWarningDialog);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void uploadListBadgeCountsTasksAndWarnsOnFailure() throws Exception {
        UploadService service = TestSupport.bindableService();
        // The test expects the one task with status 4 to turn the warning on, and the count to
        // cover both tasks.
        UploadTask failed = new UploadTask(1);
        failed.setStatus(4);
        service.getTaskStore().addTask(failed);
        service.getTaskStore().addTask(new UploadTask(2));
        MainActivity activity = loggedIn(null);

        UploadListButton badge = (UploadListButton) activity.findViewById(R.id.upload_list_button);
        assertTrue(badge.isEnabled());
        assertEquals(2, field(badge, "count"));
        assertEquals(true, field(badge, "showWarning"));

        // After the store is emptied, updateUploadButton disables the badge and drops the warning.
        service.getTaskStore().clear();
        activity.updateUploadButton();
        assertFalse(badge.isEnabled());
        assertEquals(false, field(badge, "showWarning"));
    }

    /**
     * Reads a private field by reflection. getDeclaredField looks only at the runtime class
     * itself, so a field declared in a superclass is not found.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * createNewFile leaves an existing file untouched, so a name can be used twice.
     */
    private File video(String name) throws Exception {
        File file = new File(folder.getRoot(), name);
        file.createNewFile();
        return file;
    }

    private static Intent send(File file) {
        return new Intent(Intent.ACTION_SEND).setType("video/*").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
    }

    /**
     * Checks that the intent starts UploadPageActivity and that its video extra, an UploadFile,
     * names the expected file. Only the file name is compared, not the folder.
     */
    private static void assertUploadPageFor(Intent intent, String fileName) {
        assertNotNull(intent);
        assertEquals(UploadPageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(fileName, new File(((UploadFile) intent.getSerializableExtra("video")).path).getName());
    }
}

/*
 * Robolectric tests for the publish page. The page is opened either for a new video, with a
 * "video" extra, or for a task being edited, with the action_edit_task action and a "task" extra.
 * Each test opens the page through page(), which waits for the cover image, then clicks controls.
 * It checks service start intents, dialogs and toasts, the remembered privacy and data-traffic
 * choices, saved drafts and the activity result. Tests set the network type with
 * TestSupport.network before any publish click whose outcome depends on it.
 */
package com.uc.addon.fbvideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.uc.addon.fbvideo.R;
import com.uc.addon.fbvideo.TestSupport;
import com.uc.addon.fbvideo.facebook.DraftStore;
import com.uc.addon.fbvideo.facebook.UploadFile;
import com.uc.addon.fbvideo.facebook.UploadPreferences;
import com.uc.addon.fbvideo.upload.UploadTask;
import com.uc.addon.fbvideo.widget.ConfirmDialog;
import com.uc.addon.fbvideo.widget.UploadStartedDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;

@RunWith(RobolectricTestRunner.class)
public class UploadPageActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built again in setUp for each test: id 7, a 2048-byte file and a matching size.
     */
    private UploadFile video;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // A zero-filled 2048-byte file. Its size is shown as "2 KB", and the id 7 becomes the task
        // id on publish.
        File file = folder.newFile("clip.mp4");
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(2048);
        }
        video = new UploadFile();
        video.id = 7;
        video.path = file.getPath();
        video.size = 2048;
    }

    /**
     * Waits until the cover ImageView has a drawable, so assertions and clicks run only after the
     * cover has been loaded.
     */
    private ActivityController<UploadPageActivity> page(Intent intent) throws Exception {
        ActivityController<UploadPageActivity> controller = Robolectric.buildActivity(UploadPageActivity.class, intent).setup();
        ImageView cover = (ImageView) controller.get().findViewById(R.id.image_cover);
        TestSupport.waitFor(() -> cover.getDrawable() != null);
        return controller;
    }

    private UploadPageActivity newVideoPage() throws Exception {
        return page(new Intent(app, UploadPageActivity.class).putExtra("video", video)).get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void publishOnWifiStartsTheUploadAndShowsTheStartedDialog() throws Exception {
        // On WiFi a publish goes straight to the service, with no data warning.
        TestSupport.network(ConnectivityManager.TYPE_WIFI);
        UploadPageActivity activity = newVideoPage();
        // Defaults for a new video: privacy "Public", which is sent as {'value':'EVERYONE'}, a
        // 2048-byte size shown as "2 KB", and the default thumbnail resource as the cover.
        assertEquals("Public", text(activity, R.id.privacy_title));
        assertEquals("2 KB", text(activity, R.id.video_size));
        assertEquals(R.drawable.default_video_thumbnail,
                shadowOf(((ImageView) activity.findViewById(R.id.image_cover)).getDrawable()).getCreatedFromResId());

        ((EditText) activity.findViewById(R.id.description)).setText("my trip");
        // Publishing builds a task from the typed description, the privacy value, the file path
        // and the video id 7, and sends it with action_start_task.
        activity.findViewById(R.id.publish_button).performClick();

        Intent start = shadowOf(app).getNextStartedService();
        assertEquals("action_start_task", start.getAction());
        UploadTask task = (UploadTask) start.getSerializableExtra("task");
        assertEquals("my trip", task.getDescription());
        assertEquals("{'value':'EVERYONE'}", task.getPrivacy());
        assertEquals(video.path, task.getFilePath());
        assertEquals(7, task.getId());
        // The started dialog's view button opens m.facebook.com through the "openurl" extra,
        // records an opentoview event and finishes the page.
        Dialog started = ShadowDialog.getLatestDialog();
        assertTrue(started instanceof UploadStartedDialog);
        started.findViewById(R.id.view_button).performClick();
        assertEquals("https://m.facebook.com", shadowOf(app).getNextStartedActivity().getStringExtra("openurl"));
        assertTrue(TestSupport.events().toString().contains("action=opentoview"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void publishWithoutNetworkOrOnMobileDataAsksFirst() throws Exception {
        // Passing -1 means no network: a toast is shown and no service is started.
        TestSupport.network(-1);
        UploadPageActivity activity = newVideoPage();
        activity.findViewById(R.id.publish_button).performClick();
        assertEquals("No network. Please check your connection.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());

        TestSupport.network(ConnectivityManager.TYPE_MOBILE);
        // On mobile data the start waits for dataWarningDialog. Clicking the checkbox row before
        // the positive button saves the data-traffic choice, and only then is the service started.
        activity.findViewById(R.id.publish_button).performClick();
        ConfirmDialog warning = activity.dataWarningDialog;
        assertTrue(warning.isShowing());
        assertNull(shadowOf(app).getNextStartedService());
        warning.findViewById(R.id.dialog_checkbox_layout).performClick();
        warning.findViewById(R.id.dialog_positive_button).performClick();
        assertTrue(UploadPreferences.isDataTrafficAllowed(app));
        assertEquals("action_start_task", shadowOf(app).getNextStartedService().getAction());

        // Allowed now: a second publish on mobile data goes straight on.
        UploadPageActivity second = newVideoPage();
        // With the choice saved, this page never builds its warning dialog, so the field stays
        // null.
        second.findViewById(R.id.publish_button).performClick();
        assertNull(second.dataWarningDialog);
        assertEquals("action_start_task", shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void privacyChoiceIsShownAndRemembered() throws Exception {
        UploadPageActivity activity = newVideoPage();
        // The privacy list stays hidden until privacy_layout is clicked.
        ListView list = (ListView) activity.findViewById(R.id.privacy_select_list);

        activity.findViewById(R.id.privacy_layout).performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        // Item 2 shows "Only me", stores {'value':'SELF'} under video_privacy in the default
        // preferences and hides the list again.
        list.performItemClick(null, 2, 2);
        assertEquals(View.GONE, list.getVisibility());
        assertEquals("Only me", text(activity, R.id.privacy_title));
        assertEquals("{'value':'SELF'}", PreferenceManager.getDefaultSharedPreferences(app).getString("video_privacy", null));

        activity.findViewById(R.id.privacy_layout).performClick();
        // Back while the list is open only hides the list; the page does not finish.
        activity.onBackPressed();
        assertEquals(View.GONE, list.getVisibility());
        assertFalse(activity.isFinishing());

        // A new page reads the remembered choice.
        assertEquals("Only me", text(newVideoPage(), R.id.privacy_title));
    }

    @Test
    public void draftIsSavedAndCancelAsksThenDropsIt() throws Exception {
        // The "description" extra fills the text. Saving instance state writes a draft with that
        // description, the default EVERYONE privacy and the video's path.
        ActivityController<UploadPageActivity> controller = page(new Intent(app, UploadPageActivity.class)
                .putExtra("video", video).putExtra("description", "kept words"));
        controller.saveInstanceState(new android.os.Bundle());
        DraftStore draft = DraftStore.loadDraft(app);
        assertEquals("kept words", draft.description);
        assertEquals("{'value':'EVERYONE'}", draft.privacy);
        assertEquals(video.path, draft.video.path);

        UploadPageActivity activity = controller.get();
        // Cancel only opens a confirm dialog. Its positive button finishes the page and deletes
        // the draft, so loadDraft returns null.
        activity.findViewById(R.id.cancel_button).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertFalse(activity.isFinishing());
        confirm.findViewById(R.id.dialog_positive_button).performClick();
        assertTrue(activity.isFinishing());
        assertNull(DraftStore.loadDraft(app));
    }

    @Test
    public void editedTaskIsReturnedWithoutADraft() throws Exception {
        // The task carries no total length, yet the page shows "2 KB" for its file. ALL_FRIENDS
        // privacy shows as "Friends".
        UploadTask task = new UploadTask(7);
        task.setDescription("old words");
        task.setPrivacy("{'value':'ALL_FRIENDS'}");
        task.setFilePath(video.path);
        ActivityController<UploadPageActivity> controller = page(new Intent(app, UploadPageActivity.class)
                .setAction("action_edit_task").putExtra("task", task));
        UploadPageActivity activity = controller.get();
        assertEquals("old words", text(activity, R.id.description));
        assertEquals("Friends", text(activity, R.id.privacy_title));
        assertEquals("2 KB", text(activity, R.id.video_size));
        // Saving state while editing a task writes no draft.
        controller.saveInstanceState(new android.os.Bundle());
        assertNull(DraftStore.loadDraft(app));

        ((EditText) activity.findViewById(R.id.description)).setText("new words");
        // In edit mode publish returns RESULT_OK with a task under the same key, the new
        // description and the unchanged privacy, and starts no service.
        activity.findViewById(R.id.publish_button).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        UploadTask edited = (UploadTask) shadowOf(activity).getResultIntent().getSerializableExtra("task");
        assertEquals(task.getKey(), edited.getKey());
        assertEquals("new words", edited.getDescription());
        assertEquals("{'value':'ALL_FRIENDS'}", edited.getPrivacy());
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(activity.isFinishing());
    }
}

/*
 * Drives SettingActivity under Robolectric through its mobile-data switch, its recording-quality
 * choice and logout. Each test resets shared state and binds the upload service first, because
 * logout's question and cleanup depend on the tasks in that service's store. The logout test also
 * builds MainActivity, opens settings from it and hands the settings result back, to check that
 * the main screen returns to logged out.
 */
package com.uc.addon.fbvideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.facebook.Session;
import com.uc.addon.fbvideo.R;
import com.uc.addon.fbvideo.TestSupport;
import com.uc.addon.fbvideo.facebook.IntentFactory;
import com.uc.addon.fbvideo.facebook.UploadPreferences;
import com.uc.addon.fbvideo.upload.UploadService;
import com.uc.addon.fbvideo.upload.UploadTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private UploadService service;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // Each test gets a fresh service; the logout test puts a task in its store.
        service = TestSupport.bindableService();
    }

    /**
     * Builds the screen and runs the work it posted, so its items show the stored settings.
     */
    private SettingActivity open() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TestSupport.idle();
        return activity;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void dataTrafficSwitchFlipsTheSetting() {
        SettingActivity activity = open();
        // The switch starts unchecked after reset, which matches the stored setting being off.
        CheckBox useData = (CheckBox) activity.uploadDataItem.findViewById(R.id.setting_switch);
        assertEquals("Upload over mobile data", text(activity.uploadDataItem, R.id.setting_title));
        assertEquals(View.VISIBLE, useData.getVisibility());
        assertFalse(useData.isChecked());

        // Clicking the whole item, not the checkbox, flips the stored setting and the checkbox
        // together.
        activity.uploadDataItem.performClick();
        assertTrue(UploadPreferences.isDataTrafficAllowed(app));
        assertTrue(useData.isChecked());
        // Shown as stored when the screen opens again.
        assertTrue(((CheckBox) open().uploadDataItem.findViewById(R.id.setting_switch)).isChecked());
        // A second click turns it back off.
        activity.uploadDataItem.performClick();
        assertFalse(UploadPreferences.isDataTrafficAllowed(app));
    }

    @Test
    public void qualityChoiceIsSavedShownAndUsedForRecording() {
        SettingActivity activity = open();
        // Until a choice is made, the item reads Camera default.
        assertEquals(View.VISIBLE, activity.qualityItem.findViewById(R.id.dropdown_box).getVisibility());
        assertEquals("Camera default", text(activity.qualityItem, R.id.dropdown_box_value));

        activity.qualityItem.performClick();
        assertTrue(activity.qualityPopup.isShowing());
        // Choosing low quality closes the popup, stores the choice, relabels the item and makes
        // capture intents ask for videoQuality 0.
        activity.qualityPopup.getContentView().findViewById(R.id.low_quality_text).performClick();
        assertFalse(activity.qualityPopup.isShowing());
        assertTrue(UploadPreferences.isLowQualityRecording(app));
        assertEquals("Low quality", text(activity.qualityItem, R.id.dropdown_box_value));
        assertEquals(0, IntentFactory.createCaptureVideoIntent(app).getIntExtra("android.intent.extra.videoQuality", -1));

        activity.qualityItem.performClick();
        // Choosing follow system clears the choice, and the capture intent then carries no quality
        // extra at all.
        activity.qualityPopup.getContentView().findViewById(R.id.follow_system_text).performClick();
        assertFalse(UploadPreferences.isLowQualityRecording(app));
        assertEquals("Camera default", text(activity.qualityItem, R.id.dropdown_box_value));
        assertFalse(IntentFactory.createCaptureVideoIntent(app).hasExtra("android.intent.extra.videoQuality"));
    }

    @Test
    public void logoutAsksClosesTheSessionAndTheMainScreenLogsOut() throws Exception {
        // One unfinished task makes the logout question mention removed uploads; with an empty
        // store the question is plain.
        service.getTaskStore().addTask(new UploadTask(1));
        TestSupport.openSession(null, "publish_stream");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idle();
        // Settings is opened from the main screen for a result, and that same intent builds the
        // settings activity below.
        main.findViewById(R.id.setting_button).performClick();
        Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;

        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class, settings).setup().get();
        TestSupport.idle();
        assertEquals(View.VISIBLE, activity.logoutItem.findViewById(R.id.setting_show_dialog_tip).getVisibility());
        activity.logoutItem.performClick();
        assertEquals("Log out of Facebook? Your unfinished uploads will be removed.",
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_message));
        // Confirming closes the session, clears the cached token so no session opens from the
        // cache, and finishes settings.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button).performClick();
        assertFalse(Session.getActiveSession().isOpened());
        assertNull(Session.openActiveSessionFromCache(app));
        assertTrue(activity.isFinishing());

        // The settings result is handed to the main screen by hand. With RESULT_CANCELED and no
        // data, the main screen must still show the login layout.
        shadowOf(main).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.login_layout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.bottom_bar).getVisibility());
        // Logout also emptied the task store and every default preference, including
        // boot_completed, which the application stores on start.
        assertTrue(service.getTaskStore().getTasks().isEmpty());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getAll().isEmpty());
    }

    @Test
    public void logoutWithoutTasksAsksPlainlyAndCancelKeepsTheSession() {
        TestSupport.openSession(null, "publish_stream");
        SettingActivity activity = open();
        activity.logoutItem.performClick();
        assertEquals("Log out of Facebook?",
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_message));
        // Cancelling leaves the session open and the screen in place; the back button then closes
        // the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_negative_button).performClick();
        assertTrue(Session.getActiveSession().isOpened());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.back_btn).performClick();
        assertTrue(activity.isFinishing());
    }
}

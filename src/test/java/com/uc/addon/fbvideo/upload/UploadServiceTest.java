/*
 * Tests UploadService against a GraphServer test server, with WiFi as the default network. Each
 * service is built with Robolectric, and intents are passed straight to onStartCommand. Tests wait
 * for background uploads by polling the task store or the server's received videos. They cover
 * sending a task to Graph, progress and notifications, the task_queue preferences that keep the
 * queue across restarts, recovery on restart, single and full stops, the home-page action, and the
 * mobile-data warning raised by NetChangedReceiver and shown by NetSwitchWarningActivity.
 */
package com.uc.addon.fbvideo.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.uc.addon.fbvideo.R;
import com.uc.addon.fbvideo.TestSupport;
import com.uc.addon.fbvideo.activity.NetSwitchWarningActivity;

import graph.GraphServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UploadServiceTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * "notification" is the value of Context.NOTIFICATION_SERVICE. The shadow records
     * notifications by tag and id.
     */
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService("notification"));
    private GraphServer graph;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // WiFi by default, so uploads start without the mobile-data warning.
        TestSupport.network(ConnectivityManager.TYPE_WIFI);
        graph = GraphServer.start();
    }

    @After
    public void tearDown() {
        graph.stop();
    }

    /**
     * A negative length creates no file, which gives a task whose path is missing. The id sets the
     * task's key, and no status is set here.
     */
    private UploadTask task(String name, long length, long id) throws Exception {
        File file = new File(folder.getRoot(), name);
        if (length >= 0) {
            try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                out.setLength(length);
            }
        }
        UploadTask task = new UploadTask(id);
        task.setDescription("about " + name);
        task.setPrivacy("{'value':'ALL_FRIENDS'}");
        task.setFilePath(file.getPath());
        return task;
    }

    private static Intent start(UploadTask task) {
        return new Intent(RuntimeEnvironment.getApplication(), UploadService.class)
                .setAction("action_start_task").putExtra("task", task);
    }

    @Test
    public void startedTaskIsSentToGraphAndEndsInTheSuccessNotification() throws Exception {
        // The null token argument ends up as the "test-token" access_token the server receives.
        TestSupport.openSession(null, "publish_stream");
        UploadTask task = task("clip.mp4", 20000, 7);
        UploadService service = Robolectric.buildService(UploadService.class).create().get();
        final List<Long> progress = new ArrayList<Long>();
        service.setListener(new UploadListener() {
            public void onTaskStart(UploadTask t) { }
            public void onTaskEnd(UploadTask t, int errCode, String errMsg) { }
            // Records each transferred count and checks that the reported total is always the
            // task's total length.
            public void onTaskProgress(UploadTask t, long transferred, long total) {
                progress.add(transferred);
                assertEquals(t.getTotalLength(), total);
            }
            public void onAllStopped() { }
            public void onIdle() { }
            public void onQueueUpdated() { }
        });

        // As soon as onStartCommand returns, the task is stored with status 2 and its key is in
        // task_ids, before the upload finishes.
        service.onStartCommand(start(task), 0, 1);
        assertEquals(2, service.getTaskStore().findTask(task.getKey()).getStatus());
        assertTrue(app.getSharedPreferences("task_queue", 0).getString("task_ids", "").contains(task.getKey()));
        // A finished task leaves the store, so an empty store marks the end of the upload.
        TestSupport.waitFor(() -> service.getTaskStore().getTasks().isEmpty());

        GraphServer.Video video = graph.videos.get(0);
        assertEquals("test-token", video.fields.get("access_token"));
        assertEquals("about clip.mp4", video.fields.get("description"));
        assertEquals("{'value':'ALL_FRIENDS'}", video.fields.get("privacy"));
        assertEquals("clip.mp4", video.fileName);
        assertEquals(20000, video.data.length);
        // The last transferred count is above the file's 20000 bytes.
        assertTrue(progress.get(progress.size() - 1) > 20000);
        // The queue entry is cleared once the task ends.
        assertEquals("", app.getSharedPreferences("task_queue", 0).getString("task_ids", null));
        // No notification is left under id 1. The result notification is tagged with the task key
        // under id 2, and clicking it sends action_view_home_page.
        assertNull(notifications.getNotification(1));
        Notification done = notifications.getNotification(task.getKey(), 2);
        assertEquals("action_view_home_page", shadowOf(done.contentIntent).getSavedIntent().getAction());
        assertEquals("Upload complete", text(done, R.id.notification_message));
        assertTrue(TestSupport.events().toString().contains("action=upload_status, label=success"));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void restartedServiceRecoversTheQueueAndSkipsAMissingFile() throws Exception {
        TestSupport.openSession(null, "publish_stream");
        // Saved in the order interrupted (status 2), missing (status 3), waiting (status 3); the
        // missing task has no file.
        UploadTask missing = task("missing.mp4", -1, 1);
        UploadTask waiting = task("waiting.mp4", 1000, 2);
        UploadTask interrupted = task("interrupted.mp4", 1000, 3);
        TaskStore saved = new TaskStore(app);
        interrupted.setStatus(2);
        saved.addTask(interrupted);
        missing.setStatus(3);
        saved.addTask(missing);
        waiting.setStatus(3);
        saved.addTask(waiting);
        saved.save();

        // Creating the service reloads the saved queue. The status 2 task comes back as 4 and the
        // missing task comes back as 1. The reloaded order is missing, waiting, interrupted.
        UploadService service = Robolectric.buildService(UploadService.class).create().get();
        List<UploadTask> tasks = service.getTaskStore().getTasks();
        assertEquals(missing, tasks.get(0));
        assertEquals(1, tasks.get(0).getStatus());
        assertEquals(waiting, tasks.get(1));
        assertEquals(interrupted, tasks.get(2));
        assertEquals(4, tasks.get(2).getStatus());

        // A null intent starts the reloaded queue. The wait ends once one video has arrived and
        // two tasks remain: waiting.mp4 is uploaded and removed, the missing task fails with
        // status 4, and the interrupted task stays.
        service.onStartCommand(null, 0, 1);
        TestSupport.waitFor(() -> graph.videos.size() == 1 && service.getTaskStore().getTasks().size() == 2);
        assertEquals("waiting.mp4", graph.videos.get(0).fileName);
        assertEquals(4, service.getTaskStore().findTask(missing.getKey()).getStatus());

        Notification failed = notifications.getNotification(missing.getKey(), 2);
        assertEquals("Upload failed", text(failed, R.id.notification_message));
        assertTrue(TestSupport.events().toString().contains("action=upload_status, label=fail"));
        // The RemoteViews are applied to a real view so the button's click sends its pending
        // intent, a retry of the missing task.
        View retry = failed.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.notification_button);
        assertEquals("Retry", ((TextView) retry).getText().toString());
        retry.performClick();
        Intent again = shadowOf(app).getNextStartedService();
        assertEquals("action_retry_task" + missing.getKey(), again.getAction());
        assertEquals(missing, again.getSerializableExtra("task"));
    }

    @Test
    public void cancellingAMissingFileBeforeItsFailureArrivesMovesOnCleanly() throws Exception {
        TestSupport.openSession(null, "publish_stream");
        UploadService service = Robolectric.buildService(UploadService.class).create().get();
        UploadTask missing = task("missing.mp4", -1, 1);
        UploadTask next = task("next.mp4", 1000, 2);
        service.onStartCommand(start(missing), 0, 1);
        service.onStartCommand(start(next), 0, 2);

        // The missing task is stopped right after being queued, ahead of the next one. The next
        // task still uploads, the store empties, and no failure notification is posted for the
        // stopped task.
        service.stopTask(missing.getKey());
        TestSupport.waitFor(() -> service.getTaskStore().getTasks().isEmpty());
        assertEquals("next.mp4", graph.videos.get(0).fileName);
        assertNull(notifications.getNotification(missing.getKey(), 2));
    }

    @Test
    public void stopAllMarksEveryTaskAndStopsTheUpload() throws Exception {
        TestSupport.openSession(null, "publish_stream");
        UploadService service = Robolectric.buildService(UploadService.class).create().get();
        // 50,000,000 bytes keeps the first upload running when the stop arrives, while the second
        // task waits.
        UploadTask first = task("first.mp4", 50000000, 1);
        UploadTask second = task("second.mp4", 1000, 2);
        service.onStartCommand(start(first), 0, 1);
        service.onStartCommand(start(second), 0, 2);
        assertEquals(2, first.getStatus());

        // Stop-all sets every stored task to status 4 and stops the service. After the idle, the
        // server has received no video.
        service.onStartCommand(new Intent(app, UploadService.class).setAction("action_stop_all_task"), 0, 3);

        for (UploadTask task : service.getTaskStore().getTasks()) {
            assertEquals(4, task.getStatus());
        }
        assertTrue(shadowOf(service).isStoppedBySelf());
        TestSupport.idle();
        assertTrue(graph.videos.isEmpty());
    }

    @Test
    public void homePageActionOpensFacebookAndNoSessionStopsTheService() {
        // With no session, the home-page action starts no activity and the service stops itself.
        UploadService service = Robolectric.buildService(UploadService.class).create().get();
        service.onStartCommand(new Intent(app, UploadService.class).setAction("action_view_home_page"), 0, 1);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNull(shadowOf(app).getNextStartedActivity());

        TestSupport.openSession(null, "publish_stream");
        service = Robolectric.buildService(UploadService.class).create().get();
        // With a session, it opens m.facebook.com through the "openurl" extra and then stops.
        service.onStartCommand(new Intent(app, UploadService.class).setAction("action_view_home_page"), 0, 1);
        assertEquals("https://m.facebook.com", shadowOf(app).getNextStartedActivity().getStringExtra("openurl"));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void switchToMobileDataWhileUploadingWarnsOnce() throws Exception {
        TestSupport.openSession(null, "publish_stream");
        UploadService service = Robolectric.buildService(UploadService.class).create().get();
        // A long upload is running when the network changes.
        service.onStartCommand(start(task("long.mp4", 50000000, 1)), 0, 1);

        TestSupport.network(ConnectivityManager.TYPE_MOBILE);
        // The receiver is called directly; on mobile data it forwards
        // action_network_changed_to_data to the service.
        new NetChangedReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Intent changed = shadowOf(app).getNextStartedService();
        assertEquals("action_network_changed_to_data", changed.getAction());
        // The first delivery starts NetSwitchWarningActivity. The same intent delivered again
        // starts nothing, so the warning is shown once.
        service.onStartCommand(changed, 0, 2);
        Intent warning = shadowOf(app).getNextStartedActivity();
        assertEquals(NetSwitchWarningActivity.class.getName(), warning.getComponent().getClassName());

        service.onStartCommand(changed, 0, 3);
        assertNull(shadowOf(app).getNextStartedActivity());

        Intent stop = new Intent(app, UploadService.class).setAction("action_stop_all_task");
        // The stop is sent before the warning screen is built from its intent.
        service.onStartCommand(stop, 0, 4);

        // The warning's OK asks for that stop; its dismissal closes the screen.
        NetSwitchWarningActivity activity = Robolectric.buildActivity(NetSwitchWarningActivity.class, warning).setup().get();
        // The idle lets the dialog's dismissal run, and that dismissal finishes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button).performClick();
        TestSupport.idle();
        assertEquals(stop.getAction(), shadowOf(app).getNextStartedService().getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void connectivityBroadcastAsksTheServiceOnlyOnMobileDataNotAllowed() {
        TestSupport.network(ConnectivityManager.TYPE_MOBILE);
        // This broadcast goes through the application rather than calling the receiver, so the
        // idle is what delivers it.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestSupport.idle();
        assertEquals("action_network_changed_to_data", shadowOf(app).getNextStartedService().getAction());

        // After these broadcasts and the idle, no service start is recorded.
        com.uc.addon.fbvideo.facebook.UploadPreferences.setDataTrafficAllowed(app, true);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestSupport.network(ConnectivityManager.TYPE_WIFI);
        com.uc.addon.fbvideo.facebook.UploadPreferences.setDataTrafficAllowed(app, false);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestSupport.idle();
        assertNull(shadowOf(app).getNextStartedService());
    }

    private String text(Notification notification, int id) {
        // The notification's RemoteViews are applied under a FrameLayout so a TextView in the
        // content view can be read.
        return ((TextView) notification.contentView.apply(app, new FrameLayout(app)).findViewById(id)).getText().toString();
    }
}

/*
 * Robolectric tests for the upload list screen, run against the UploadService from
 * TestSupport.bindableService, whose task store supplies the rows. Each test adds tasks to that
 * store with the task helper, then opens the activity. It reads rows straight from the list
 * adapter and checks what the screen does in response: intents sent to the service, editor
 * requests started for a result, confirm and message dialogs, and finishing. Some tests act on the
 * service directly, through onStartCommand or the activity's uploadListener, to drive the screen
 * from the service side. TestSupport.reset runs first, so a test sees only the tasks it adds
 * itself.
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
import android.database.DataSetObserver;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.uc.addon.fbvideo.R;
import com.uc.addon.fbvideo.TestSupport;
import com.uc.addon.fbvideo.upload.UploadService;
import com.uc.addon.fbvideo.upload.UploadTask;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class UploadListActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Tests add tasks to this service's store and check the store after clicks in the activity, so
     * the activity and the tests share one store.
     */
    private UploadService service;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        service = TestSupport.bindableService();
    }

    /**
     * Makes a real 2048-byte file so the task's path exists and its total length matches the file.
     * The key comes from name.hashCode(), so each name used in a test gets its own key. The task
     * goes into the store directly, so no service intent is recorded for it.
     */
    private UploadTask task(String name, int status) throws Exception {
        File file = new File(folder.getRoot(), name);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(2048);
        }
        UploadTask task = new UploadTask(name.hashCode());
        task.setDescription("about " + name);
        task.setPrivacy("{'value':'SELF'}");
        task.setFilePath(file.getPath());
        task.setTotalLength(2048);
        task.setStatus(status);
        service.getTaskStore().addTask(task);
        return task;
    }

    private UploadListActivity open() {
        // setup() runs create, start and resume. The idle that follows lets the binding and any
        // posted list work finish before rows are read.
        UploadListActivity activity = Robolectric.buildActivity(UploadListActivity.class).setup().get();
        TestSupport.idle();
        // Binding is recorded as a start too.
        shadowOf(app).clearStartedServices();
        // After the clear, getNextStartedService returns only intents caused by later taps and
        // dialogs.
        return activity;
    }

    /**
     * Passing a null convertView makes the adapter build a new row, so a test can read a row
     * without the ListView laying out children. Each call gives a separate view, and clicks go to
     * that view's listeners.
     */
    private static View row(UploadListActivity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.upload_list);
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * The position is also passed as the row id.
     */
    private static void tap(UploadListActivity activity, int position) {
        ((ListView) activity.findViewById(R.id.upload_list)).performItemClick(row(activity, position), position, position);
    }

    @Test
    public void badgeOpensTheListOfTheServiceTasks() throws Exception {
        // Worked numbers: 512 of 2048 bytes transferred gives 512 * 100 / 2048 = 25 on the
        // progress bar and "512 B/2 KB" as the size text.
        UploadTask uploading = task("uploading.mp4", 2);
        uploading.setTransferred(512);
        task("failed.mp4", 4);
        TestSupport.openSession(null, "publish_stream");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idle();
        main.findViewById(R.id.upload_list_button).performClick();
        // The badge only starts UploadListActivity; the test then opens that screen itself with
        // open().
        assertEquals(UploadListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        UploadListActivity activity = open();
        assertEquals(2, ((ListView) activity.findViewById(R.id.upload_list)).getAdapter().getCount());
        View first = row(activity, 0);
        assertEquals("about uploading.mp4", ((TextView) first.findViewById(R.id.description)).getText().toString());
        assertEquals("512 B/2 KB", ((TextView) first.findViewById(R.id.size_text)).getText().toString());
        assertEquals(25, ((ProgressBar) first.findViewById(R.id.progress)).getProgress());
        // The failed row shows a retry prompt in place of the size. Its colour is a
        // ForegroundColorSpan, so the text is read as a Spanned, and the first span must carry the
        // error colour resource.
        CharSequence retry = ((TextView) row(activity, 1).findViewById(R.id.size_text)).getText();
        assertEquals("Failed, tap to try again", retry.toString());
        assertEquals(app.getResources().getColor(R.color.upload_list_item_error_text_color),
                ((Spanned) retry).getSpans(0, retry.length(), ForegroundColorSpan.class)[0].getForegroundColor());

        activity.findViewById(R.id.back_button).performClick();
        assertTrue(activity.isFinishing());
        // A second instance is opened because the first is already finishing; both the back_button
        // and back_btn ids must finish the screen.
        UploadListActivity again = open();
        again.findViewById(R.id.back_btn).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void tapRetriesAFailedTaskAndEditsAWaitingOne() throws Exception {
        UploadTask failed = task("failed.mp4", 4);
        UploadTask waiting = task("waiting.mp4", 1);
        UploadTask kept = task("kept.mp4", 1);
        UploadListActivity activity = open();

        // Tapping the status 4 row sends the service a retry intent whose action ends with the
        // task's key and whose "task" extra equals the task.
        tap(activity, 0);
        Intent retry = shadowOf(app).getNextStartedService();
        assertEquals("action_retry_task" + failed.getKey(), retry.getAction());
        assertEquals(failed, retry.getSerializableExtra("task"));

        // Tapping a status 1 row sets its status to 3 before the editor opens for a result with
        // request code 1 and the action_edit_task action.
        tap(activity, 1);
        assertEquals(3, waiting.getStatus());
        ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, edit.requestCode);
        assertEquals("action_edit_task", edit.intent.getAction());
        UploadTask edited = (UploadTask) edit.intent.getSerializableExtra("task");
        edited.setDescription("new words");
        // receiveResult hands this result to the activity under the editor's request code.
        // RESULT_OK with an edited task makes the retry intent carry the new description.
        shadowOf(activity).receiveResult(edit.intent, Activity.RESULT_OK, new Intent().putExtra("task", edited));
        Intent requeued = shadowOf(app).getNextStartedService();
        assertEquals("action_retry_task" + waiting.getKey(), requeued.getAction());
        assertEquals("new words", ((UploadTask) requeued.getSerializableExtra("task")).getDescription());

        // Left without a result: the kept task is queued again as it was.
        tap(activity, 2);
        // A cancelled result with null data still sends a retry, with the task's original
        // description.
        edit = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(edit.intent, Activity.RESULT_CANCELED, null);
        assertEquals("about kept.mp4", ((UploadTask) shadowOf(app).getNextStartedService().getSerializableExtra("task")).getDescription());
    }

    @Test
    public void deleteAsksThenRemovesAndTheEmptyListCloses() throws Exception {
        UploadTask first = task("first.mp4", 4);
        task("second.mp4", 4);
        UploadListActivity activity = open();

        row(activity, 0).findViewById(R.id.delete_button).performClick();
        // The negative button leaves both tasks in the store.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_negative_button).performClick();
        assertEquals(2, service.getTaskStore().getTasks().size());

        row(activity, 0).findViewById(R.id.delete_button).performClick();
        // The positive button removes the task in row 0. The screen stays open while one task is
        // left.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button).performClick();
        assertNull(service.getTaskStore().findTask(first.getKey()));
        assertFalse(activity.isFinishing());

        row(activity, 0).findViewById(R.id.delete_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button).performClick();
        // Removing the last task empties the store and finishes the screen, and a screen opened on
        // an empty store finishes at once.
        assertTrue(service.getTaskStore().getTasks().isEmpty());
        assertTrue(activity.isFinishing());
        assertTrue(open().isFinishing());
    }

    @Test
    public void missingFileIsReportedAndRemoved() throws Exception {
        TestSupport.openSession(null, "publish_stream");
        UploadTask gone = task("gone.mp4", 1);
        // Deleting the file after the task is stored leaves a task whose path no longer exists;
        // this is done for a status 1 task and a status 4 task.
        new File(gone.getFilePath()).delete();
        UploadTask later = task("later.mp4", 4);
        new File(later.getFilePath()).delete();
        UploadListActivity activity = open();

        // The second is reported after the first dialog was dismissed: each dismissal removes its own task.
        for (UploadTask missing : new UploadTask[] {gone, later}) {
            // The retry goes straight to the service rather than through a tap. The idle runs the
            // posted work that shows the message dialog in the open screen.
            service.onStartCommand(new Intent(app, UploadService.class).setAction("action_retry_task" + missing.getKey())
                    .putExtra("task", missing), 0, 1);
            TestSupport.idle();
            TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message);
            assertEquals("The video file is gone, so its upload was removed.", message.getText().toString());
            // Dismissing with the positive button removes this task alone, and the idle lets that
            // removal run before the store is checked.
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button).performClick();
            TestSupport.idle();
            assertNull(service.getTaskStore().findTask(missing.getKey()));
        }
        // Once both tasks are gone the list is empty and the screen finishes.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refreshesAreBatchedEveryHalfSecond() throws Exception {
        task("one.mp4", 1);
        UploadListActivity activity = open();
        AtomicInteger changes = new AtomicInteger();
        ((ListView) activity.findViewById(R.id.upload_list)).getAdapter().registerDataSetObserver(new DataSetObserver() {
            // Counts each change notification the adapter sends to its observers.
            @Override
            public void onChanged() {
                changes.incrementAndGet();
            }
        });

        // Ten progress callbacks arrive at the same clock time, with a null task.
        for (int i = 0; i < 10; i++) {
            activity.uploadListener.onTaskProgress(null, i, 10);
        }
        // Worked timing: after 499 ms there is no change, and one more ms gives exactly one. So
        // the ten callbacks turn into a single refresh, due 500 ms after they arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertEquals(0, changes.get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(1, changes.get());
    }
}

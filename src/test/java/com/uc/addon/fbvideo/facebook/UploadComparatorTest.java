/*
 * Plain JUnit test that sorts five tasks with UploadComparator and checks the order. Status 2
 * comes first, then status 1 tasks from oldest to newest, then the rest from oldest to newest
 * whatever their status.
 */
package com.uc.addon.fbvideo.facebook;

import static org.junit.Assert.assertEquals;

import com.uc.addon.fbvideo.upload.UploadTask;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class UploadComparatorTest {

    private static UploadTask task(long createdTime, int status) {
        // The key joins created time and status, so task(5, 1) has key "5_1".
        UploadTask task = new UploadTask(createdTime + "_" + status, 0);
        task.setStatus(status);
        return task;
    }

    @Test
    public void uploadingThenWaitingThenTheRestEachOldestFirst() {
        UploadTask failed = task(1, 4);
        UploadTask newWaiting = task(5, 1);
        UploadTask oldWaiting = task(2, 1);
        UploadTask uploading = task(9, 2);
        UploadTask stopped = task(3, 3);
        List<UploadTask> tasks = Arrays.asList(failed, newWaiting, stopped, oldWaiting, uploading);

        tasks.sort(new UploadComparator());

        // Worked order: uploading (time 9), then waiting at times 2 and 5, then failed at time 1
        // before stopped at time 3.
        assertEquals(Arrays.asList(uploading, oldWaiting, newWaiting, failed, stopped), tasks);
    }
}

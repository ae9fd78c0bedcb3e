/*
 * Cancels an UploadTask off the caller's thread: holding the task's monitor, it cancels the
 * AsyncTask and aborts the POST if one exists.
 */
package com.uc.addon.fbvideo.download;

/*
 ** 取消任务
 */
final class CancelThread extends Thread {
    private UploadTask task;


    public CancelThread(UploadTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        synchronized (task) {
            task.cancel(true);

            if (task.post != null) {
                task.post.abort();
            }
        }
    }
}

/*
 * Tests the download package's UploadTask: a POST to the Graph video url, run while the
 * GraphServer test server is up, with params that have a description and source bytes but no
 * access token. The test waits until the TransferListener's onError has stored a message, then
 * checks the error code is -3 and the message mentions the access token.
 */
package com.uc.addon.fbvideo.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.uc.addon.fbvideo.TestSupport;

import graph.GraphServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class UploadTaskTest {

    @Test
    public void refusedRequestEndsWithMinusThreeAndTheAnswer() throws Exception {
        GraphServer graph = GraphServer.start();
        // The code starts at 1, so reading -3 shows onError set it. The answer stays null until
        // onError runs and serves as the completion flag.
        final AtomicInteger code = new AtomicInteger(1);
        final AtomicReference<String> answer = new AtomicReference<String>();
        try {
            Bundle params = new Bundle();
            params.putString("description", "no token");
            params.putByteArray("source", new byte[] {1, 2, 3});
            UploadTask task = new UploadTask("https://graph-video.facebook.com/me/videos", params, new TransferListener() {
                public void onProgress(long completed, long total) { }

                public void onError(int errCode, String msg) {
                    code.set(errCode);
                    answer.set(msg);
                }
            });
            // execute() returns before the request finishes; waitFor polls until onError has
            // stored the answer.
            task.execute();
            TestSupport.waitFor(() -> answer.get() != null);
        } finally {
            // The server is stopped in finally, so it also stops when the wait throws.
            graph.stop();
        }
        assertEquals(-3, code.get());
        assertTrue(answer.get().contains("access token"));
    }
}

/*
 * Tells HttpClient never to retry: retryRequest returns false for every IOException and execution
 * count, so the first I/O failure reaches the caller.
 */
package com.uc.addon.fbvideo.download;

import java.io.IOException;

import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.protocol.HttpContext;

/*
 ** 如果执行失败，不进行重连
 */
final class NoRetryHandler implements HttpRequestRetryHandler {
    final UploadTask task;

    NoRetryHandler(UploadTask task) {
        this.task = task;
    }

    public final boolean retryRequest(IOException ex, int executionCount, HttpContext context) {
        return false;
    }

}

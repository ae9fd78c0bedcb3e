/*
 * Throttles list redraws by turning many refresh calls into one delayed message, which calls
 * notifyDataSetChanged on the adapter given at construction.
 */
package com.uc.addon.fbvideo.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.BaseAdapter;

public final class RefreshHandler extends Handler {
    /**
     * May be null, in which case messages are consumed with no effect.
     */
    private BaseAdapter adapter;

    public RefreshHandler(final BaseAdapter baseAdapter) {
        // The no-argument Handler constructor binds to the creating thread's looper, and messages
        // are handled on that thread.
        super();
        this.adapter = baseAdapter;
    }

    // Coalesces refresh requests into at most one adapter update per 500 ms
    public final void refresh() {
        // Example: calls at 0, 100 and 400 ms queue a single message that runs at 500 ms. A call
        // at 600 ms queues the next one, for 1100 ms.
        if (!this.hasMessages(0)) {
            this.sendEmptyMessageDelayed(0, 500L);
        }
    }

    @Override
    public final void handleMessage(final Message msg) {
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }
}

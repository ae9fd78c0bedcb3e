// Stand-in for the analytics tracker, which can't be had here: it sends nothing and writes each
// call to the log under the tag "Analytics", so a run can see the events.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class p {
    private static p tracker;

    public static synchronized p a(Context context) {
        if (tracker == null) {
            tracker = new p();
        }
        return tracker;
    }

    public void a(Activity activity) {
        Log.i("Analytics", "activity start: " + activity.getClass().getSimpleName());
    }

    public void a() {
        Log.i("Analytics", "activity stop");
    }

    public void a(Map<String, String> event) {
        Log.i("Analytics", "event " + event);
    }
}

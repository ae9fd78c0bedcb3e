// Stand-in for the analytics tracker, which can't be had here: it sends nothing and writes each
// call to the log under the tag "Analytics", so a run can see the events.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class EasyTracker {
    private static EasyTracker tracker;

    public static synchronized EasyTracker getInstance(Context context) {
        if (tracker == null) {
            tracker = new EasyTracker();
        }
        return tracker;
    }

    public void activityStart(Activity activity) {
        Log.i("Analytics", "activity start: " + activity.getClass().getSimpleName());
    }

    public void activityStop(Activity activity) {
        Log.i("Analytics", "activity stop: " + activity.getClass().getSimpleName());
    }

    public void send(Map<String, String> event) {
        Log.i("Analytics", "event " + event);
    }
}

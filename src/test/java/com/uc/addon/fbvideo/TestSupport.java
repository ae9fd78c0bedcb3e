package com.uc.addon.fbvideo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.Session;
import com.uc.addon.fbvideo.extensions.BrowserHolder;
import com.uc.addon.fbvideo.upload.UploadService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

/** What the tests share: a session opened with the SDK's public API and a bound upload service. */
public final class TestSupport {

    /** The active session and the browser are static and outlive a test in a reused sandbox. */
    public static void reset() throws InterruptedException {
        // Background tasks of earlier tests would read this test's active session.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Waits up to 500 × 20 ms = 10 s for running AsyncTasks, then goes on even if some are
        // still active.
        for (int i = 0; i < 500 && pool.getActiveCount() > 0; i++) {
            Thread.sleep(20);
        }
        Session.setActiveSession(null);
        // Closing it calls earlier tests' activities back; let that happen before a new session.
        idle();
        BrowserHolder.setBrowser(null);
        // The SDK's own statics would hand this test an earlier test's context (and its cached
        // token) and earlier tests' activities the new sessions.
        clearStatic(Session.class, "staticContext");
        // Both throw AssertionError if the field is absent, so a library with different internals
        // fails here instead of leaking state.
        clearStatic(LocalBroadcastManager.class, "mInstance");
        // Tests change the reported resolution, so it is reset to the accepted value. file is not
        // reset.
        MediaProvider.resolution = "1280x720";
        Robolectric.setupContentProvider(MediaProvider.class, "media");
    }

    private static void clearStatic(Class<?> owner, String name) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static Session openSession(Session.StatusCallback callback, String... permissions) {
        return openSession("test-token", callback, permissions);
    }

    /**
     * The token has no expiry or refresh time and carries exactly the given permissions. With
     * none, it lacks publish_stream.
     */
    public static Session openSession(String accessToken, Session.StatusCallback callback, String... permissions) {
        AccessToken token = AccessToken.createFromExistingAccessToken(accessToken, null, null,
                AccessTokenSource.TEST_USER, Arrays.asList(permissions));
        Session session = Session.openActiveSessionWithAccessToken(RuntimeEnvironment.getApplication(), token, callback);
        // Runs the callbacks the open posts to the main looper, so callers see the opened state on
        // return.
        idle();
        return session;
    }

    /** Creates UploadService and has bindService hand out its binder, as the system would. */
    public static UploadService bindableService() {
        Application app = RuntimeEnvironment.getApplication();
        // Each call creates a new service. Only the latest one is handed out by bindService,
        // because the mapping is replaced.
        UploadService service = Robolectric.buildService(UploadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UploadService.class),
                service.onBind(null));
        return service;
    }

    /** The device's media provider: answers MediaStore's queries with one video row, and scans files. */
    public static class MediaProvider extends ContentProvider {
        public static String resolution = "1280x720";
        public static File file;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // With selection arguments, the first one is reported as the path. Without them, file
            // must be set or this throws NullPointerException.
            String path = args != null ? args[0] : file.getPath();
            // The row has five values, so the projection must name exactly five columns in this
            // order. MatrixCursor rejects any other length.
            cursor.addRow(new Object[] {7L, resolution, 1000L, 1024L, path});
            return cursor;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            // Every call answers with the same media URI, whatever the method or arg.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/video/media/7"));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Runs only tasks already due on the main looper. Background threads are not waited for.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the background work has made the condition true. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Sets a 30 s deadline. The condition is checked before any sleep, so one that is already
        // true returns at once.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            // Idling after each sleep lets the main-thread callbacks posted by the background work
            // run, since the condition may depend on them.
            idle();
        }
    }

    /** The analytics events the tracker stand-in logged. */
    public static List<String> events() {
        List<String> events = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            // Only messages starting with "event " count. Other Analytics log lines are ignored.
            if (item.msg.startsWith("event ")) {
                events.add(item.msg);
            }
        }
        return events;
    }

    /** The active network: a ConnectivityManager type, or -1 for none. */
    public static void network(int type) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type leaves no active network (null). Otherwise the active network is a
        // connected, available network of that type with subtype 0.
        shadowOf(manager).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }
}

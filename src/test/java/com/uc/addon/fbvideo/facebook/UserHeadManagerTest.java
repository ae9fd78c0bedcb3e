/*
 * Tests the avatar flow against a GraphServer started and stopped around each test. With an open
 * session, MainActivity triggers an FQL request and then a picture download. The picture is cached
 * in the user_head_image file, and its url is kept as head_url in the user_profile preferences.
 * Fetching again for the same url downloads nothing. A logout seen when the settings result comes
 * back deletes the file, blanks head_url and clears the icon.
 */
package com.uc.addon.fbvideo.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ImageView;

import com.facebook.Session;
import com.uc.addon.fbvideo.R;
import com.uc.addon.fbvideo.TestSupport;
import com.uc.addon.fbvideo.activity.MainActivity;

import graph.GraphServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UserHeadManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private GraphServer graph;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        graph = GraphServer.start();
    }

    @After
    public void tearDown() {
        graph.stop();
    }

    /** Downloads of this test user's picture; other tests' tasks may still ask for theirs. */
    private long pictureDownloads() {
        // Request strings start with the method, as in "GET /fql", so substring(4) drops "GET "
        // and keeps the path. For example, "GET /avatar/ab.png" counts when the stored url ends in
        // "/avatar/ab.png".
        String url = app.getSharedPreferences("user_profile", 0).getString("head_url", "");
        return graph.requests.stream().filter(r -> url.endsWith(r.substring(4))).count();
    }

    @Test
    public void avatarIsFetchedOnceShownAndClearedOnLogout() throws Exception {
        TestSupport.openSession("avatar-token", null, "publish_stream");
        File image = new File(app.getFilesDir(), "user_head_image");

        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        ImageView icon = (ImageView) first.get().findViewById(R.id.user_icon);
        // The icon is set only after the download, so the file, the requests and the url are
        // checked after this wait.
        TestSupport.waitFor(() -> icon.getDrawable() != null);
        assertTrue(image.exists());
        assertTrue(graph.requests.contains("GET /fql"));
        String url = app.getSharedPreferences("user_profile", 0).getString("head_url", "");
        assertTrue(url, url.matches("https://graph.facebook.com/avatar/[0-9a-f]+\\.png"));
        assertEquals(1, pictureDownloads());

        // The same url again: nothing new is downloaded, and the cached image stays.
        assertNull(UserHeadManager.fetchHead(app, Session.getActiveSession()));
        // fetchHead returns null when the url has not changed, and the download count stays at 1.
        assertEquals(1, pictureDownloads());

        // Logged out in the settings screen, whose result (3) refreshes the main screen.
        first.get().findViewById(R.id.setting_button).performClick();
        // The settings screen is started for a result, and the session is closed before that
        // result is delivered.
        Intent settings = shadowOf(first.get()).getNextStartedActivityForResult().intent;
        Session.getActiveSession().closeAndClearTokenInformation();
        shadowOf(first.get()).receiveResult(settings, Activity.RESULT_OK, null);
        assertFalse(image.exists());
        assertEquals("", app.getSharedPreferences("user_profile", 0).getString("head_url", null));
        assertNull(icon.getDrawable());
    }
}

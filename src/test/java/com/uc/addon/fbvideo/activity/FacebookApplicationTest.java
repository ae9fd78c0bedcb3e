/*
 * Checks what the application did when Robolectric created it before the test: it loaded its
 * strings, logged two analytics events and stored boot_completed.
 */
package com.uc.addon.fbvideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.uc.addon.fbvideo.TestSupport;
import com.uc.addon.multilang.LanguageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FacebookApplicationTest {

    @Test
    public void firstStartLoadsStringsAndSendsInstallEventsOnce() {
        FacebookApplication app = (FacebookApplication) RuntimeEnvironment.getApplication();

        assertEquals("Log in with Facebook", LanguageManager.getInstance().getString("login"));
        List<String> first = TestSupport.events();
        // Only lines under the Analytics log tag that start with "event " count.
        assertEquals(2, first.size());
        assertTrue(first.get(0).contains("action=install, label=install"));
        assertTrue(first.get(1).contains("action=ucbrowser, label=uninstall"));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("boot_completed", false));

        // A second onCreate, with boot_completed already stored, must log no further events.
        app.onCreate();
        assertEquals(2, TestSupport.events().size());
    }
}

package com.uc.addon.fbvideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.uc.addon.multilang.LanguageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FacebookApplicationTest {

    static List<String> events() {
        List<String> events = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            if (item.msg.startsWith("event ")) {
                events.add(item.msg);
            }
        }
        return events;
    }

    @Test
    public void firstStartLoadsStringsAndSendsInstallEventsOnce() {
        FacebookApplication app = (FacebookApplication) RuntimeEnvironment.getApplication();

        assertEquals("Log in with Facebook", LanguageManager.getInstance().getString("login"));
        List<String> first = events();
        assertEquals(2, first.size());
        assertTrue(first.get(0).contains("action=install, label=install"));
        assertTrue(first.get(1).contains("action=ucbrowser, label=uninstall"));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("boot_completed", false));

        app.onCreate();
        assertEquals(2, events().size());
    }
}

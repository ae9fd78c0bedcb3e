package com.uc.addon.multilang;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.uc.addon.sdk.remote.Browser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LanguageManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final LanguageManager manager = LanguageManager.getInstance();

    private String saved() {
        return app.getSharedPreferences("uc_addon_multilang_last_lang", 0).getString("last_lang", null);
    }

    @Test
    public void listedLanguageIsLoadedAndRemembered() {
        manager.init(app, new Browser(app, "en-us"));
        assertEquals("en-us", saved());
        assertEquals("Log in with Facebook", manager.getString("login"));
        assertEquals("", manager.getString("no_such_key"));
    }

    @Test
    public void listedLanguageWithoutAssetFallsBackToEnglish() {
        manager.init(app, new Browser(app, "fr-fr"));
        assertEquals("fr-fr", saved());
        assertEquals("Log in with Facebook", manager.getString("login"));
    }

    @Test
    public void unlistedOrMissingLanguageUsesTheRememberedOne() {
        manager.init(app, new Browser(app, "fr-fr"));
        manager.init(app, new Browser(app, "de-de"));
        assertEquals("fr-fr", saved());
        assertEquals("Log in with Facebook", manager.getString("login"));
        // The browser of the earlier call is kept when none is given.
        manager.init(app, null);
        assertEquals("fr-fr", saved());
    }
}

/*
 * Tests the add-on bar entry point and NetworkUtils.openUrl. The Browser given to attach ends up
 * in the static BrowserHolder. While a browser is held, openUrl sends an ACTION_VIEW intent; with
 * none held, it sends the browser's INVOKE intent with an "openurl" extra.
 */
package com.uc.addon.fbvideo.extensions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.uc.addon.fbvideo.activity.MainActivity;
import com.uc.addon.fbvideo.facebook.NetworkUtils;
import com.uc.addon.multilang.LanguageManager;
import com.uc.addon.sdk.remote.Browser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AddonBarExtensionTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * BrowserHolder is static, so the browser from the first test would otherwise reach the
     * second, which expects none.
     */
    @After
    public void forgetBrowser() {
        BrowserHolder.setBrowser(null);
    }

    @Test
    public void invokeKeepsBrowserSetsLanguageAndOpensMainActivity() {
        Browser browser = new Browser(app, "en-us");
        AddonBarExtension extension = new AddonBarExtension();
        extension.attach(app, browser);

        // Invoking stores the browser, saves "en-us" as last_lang, loads the English strings and
        // starts MainActivity. FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the
        // application context rather than an activity.
        extension.onInvoke();

        assertSame(browser, BrowserHolder.getBrowser());
        assertEquals("en-us", app.getSharedPreferences("uc_addon_multilang_last_lang", 0).getString("last_lang", null));
        assertEquals("Log in with Facebook", LanguageManager.getInstance().getString("login"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        // Urls now open through the browser rather than the INVOKE intent.
        NetworkUtils.openUrl(app, "https://m.facebook.com/r.php");
        // With a browser held, the url travels as the intent's data under ACTION_VIEW.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://m.facebook.com/r.php", opened.getDataString());
    }

    @Test
    public void withoutBrowserUrlsGoToTheInvokeIntent() {
        // With no browser held, the url travels as the "openurl" extra of the INVOKE action.
        NetworkUtils.openUrl(app, "https://m.facebook.com");
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("com.UCMobile.intent.action.INVOKE", opened.getAction());
        assertEquals("https://m.facebook.com", opened.getStringExtra("openurl"));
    }
}

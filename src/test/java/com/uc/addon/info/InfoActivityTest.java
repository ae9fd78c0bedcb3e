package com.uc.addon.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.widget.Button;
import android.widget.TextView;

import com.uc.addon.fbvideo.R;
import com.uc.addon.fbvideo.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Activity launch() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launch, 0);
        return Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launch)
                .setup().get();
    }

    @Test
    public void withoutBrowserShowsPromoAndDownloadOpensMarket() throws Exception {
        Activity activity = launch();

        assertTrue(activity instanceof InfoActivity);
        assertEquals(app.getString(R.string.ucbrowser_appname), ((TextView) activity.findViewById(4097)).getText().toString());
        assertEquals(app.getString(R.string.download_ucbrowser_text), ((TextView) activity.findViewById(4100)).getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());

        Button action = (Button) activity.findViewById(4101);
        assertEquals("", action.getText().toString());
        action.performClick();
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertTrue(market.getDataString().startsWith("market://details?id=com.UCMobile.intl&referrer=utm_source%3D"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withBrowserForwardsToMainActivityAndLaunchInvokesBrowser() throws Exception {
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter("com.UCMobile.intent.action.INVOKE");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, filter);

        Activity activity = launch();

        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        Button action = (Button) activity.findViewById(4101);
        assertEquals(app.getString(R.string.try_it_in_ucbrowser), action.getText().toString());
        action.performClick();
        assertEquals("com.UCMobile.intent.action.INVOKE", shadowOf(app).getNextStartedActivity().getAction());
    }
}

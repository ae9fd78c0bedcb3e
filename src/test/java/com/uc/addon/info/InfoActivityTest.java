package com.uc.addon.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {

    @Test
    public void launcherIntentShowsPromoTexts() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launch, 0);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();

        assertTrue(activity instanceof InfoActivity);
        assertEquals(app.getString(com.uc.addon.fbvideo.R.string.ucbrowser_appname),
                ((TextView) activity.findViewById(4097)).getText().toString());
        assertEquals(app.getString(com.uc.addon.fbvideo.R.string.download_ucbrowser_title),
                ((TextView) activity.findViewById(4099)).getText().toString());
    }
}

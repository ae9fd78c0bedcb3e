/*
 * Runs when the browser invokes this add-on from its bar. It stores the Browser in BrowserHolder
 * for later static lookups, initializes LanguageManager with the application context and that
 * Browser, reports an "active"/"pannel" event, and then opens MainActivity.
 */
package com.uc.addon.fbvideo.extensions;

import android.content.Context;
import android.content.Intent;

import com.uc.addon.fbvideo.activity.MainActivity;
import com.uc.addon.info.UcBrowserUtils;
import com.uc.addon.multilang.LanguageManager;
import com.uc.addon.sdk.remote.AbstractExtension;
import com.uc.addon.sdk.remote.Browser;

public class AddonBarExtension extends AbstractExtension {
	@Override
	public void onInvoke() {
		Context context = this.getApplicationContext();
		Browser browser = this.getBrowser();

		BrowserHolder.setBrowser(browser);

		LanguageManager.getInstance().init(context, browser);

		UcBrowserUtils.sendEvent(context, "active", "pannel");

		Intent intent = new Intent(context, MainActivity.class);
		// The new-task flag is required because the activity is started from an application
		// context rather than from an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

}

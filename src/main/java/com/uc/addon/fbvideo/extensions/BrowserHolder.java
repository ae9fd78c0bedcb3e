/*
 * Static holder for the Browser set in AddonBarExtension.onInvoke; getBrowser returns null until
 * that has run, and each later call replaces it.
 */
package com.uc.addon.fbvideo.extensions;

import com.uc.addon.sdk.remote.Browser;

public final class BrowserHolder {
	private static Browser browser = null;

	public static Browser getBrowser() {
		return browser;
	}

	public static void setBrowser(Browser browser) {
		BrowserHolder.browser = browser;
	}
}

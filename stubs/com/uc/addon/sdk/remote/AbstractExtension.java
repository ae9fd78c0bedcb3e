// Stand-in for the browser's add-on SDK, which can't be had here: the browser host creates an
// extension, hands it its context and browser through attach, then calls onInvoke.
package com.uc.addon.sdk.remote;

import android.content.Context;

public abstract class AbstractExtension {
    private Context applicationContext;
    private Browser browser;

    public final void attach(Context applicationContext, Browser browser) {
        this.applicationContext = applicationContext;
        this.browser = browser;
    }

    public final Context getApplicationContext() {
        return applicationContext;
    }

    public final Browser getBrowser() {
        return browser;
    }

    public abstract void onInvoke();
}

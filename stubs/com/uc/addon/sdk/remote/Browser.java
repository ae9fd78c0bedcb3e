// Stand-in for the browser handle of the add-on SDK, which can't be had here: it reports the
// language it was made with and opens urls as a view intent.
package com.uc.addon.sdk.remote;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class Browser {
    public final Util util;
    private final Context context;

    public Browser(Context context, String language) {
        this.context = context;
        this.util = new Util(language);
    }

    public void runBrowser(String url, String flag) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static final class Util {
        private final String language;

        Util(String language) {
            this.language = language;
        }

        public String getBrowserLanguage() {
            return language;
        }
    }
}

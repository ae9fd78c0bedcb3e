/*
 * Runs once each time the application process starts: it sets up the language manager, then
 * reports first-launch events. A boolean in default shared preferences marks whether those events
 * were already sent.
 */
package com.uc.addon.fbvideo.activity;

import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;

import com.uc.addon.info.UcBrowserUtils;
import com.uc.addon.multilang.LanguageManager;

public class FacebookApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        Context context = this.getApplicationContext();

        // 初始化多语言
        LanguageManager.getInstance().init(context, null);

        // 首次启动时发送安装事件
        boolean isInit = !PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
                "boot_completed", false);
        // The flag is written only after both events are sent, and commit() saves it
        // synchronously, so only a start where the flag is missing sends the install events.
        if (isInit) {
            UcBrowserUtils.sendEvent(context, "install", "install");
            boolean isUcInstalled = UcBrowserUtils.isUcBrowserInstalled(context);
            UcBrowserUtils.sendEvent(context, "ucbrowser", isUcInstalled ? "installed" : "uninstall");
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putBoolean("boot_completed", true).commit();
        }
    }
}

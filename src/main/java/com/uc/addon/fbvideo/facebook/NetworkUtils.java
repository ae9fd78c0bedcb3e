/*
 * Static helpers for network-related work: formatting byte counts, opening URLs, reporting
 * connection type, and running AsyncTasks on the thread pool.
 */
package com.uc.addon.fbvideo.facebook;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.uc.addon.fbvideo.extensions.BrowserHolder;
import com.uc.addon.sdk.remote.Browser;

import java.text.DecimalFormat;

public final class NetworkUtils {
    // 将字节数目视情况转换成B、KB、MB、GB、TB
    public static String formatSize(long size) {
        String result;
        if (size <= 0) {
            result = "0B";
        } else {
            String[] unitNames = { "B", "KB", "MB", "GB", "TB" };
            // The unit index is the base-1024 logarithm rounded down. For 1536 it is 1, giving
            // 1536/1024 = "1.5 KB". For 1048576 it is 2, giving "1 MB".
            int pos = (int) (Math.log10(size) / Math.log10(1024));
            DecimalFormat df = new DecimalFormat("#,##0.#");
            result = df.format(size / Math.pow(1024, pos)) + " " + unitNames[pos];
        }

        return result;
    }

    public static boolean openUrl(Context context, String url) {
        boolean result = true;
        Browser browser = BrowserHolder.getBrowser();
        // When no Browser object is available, or the url is empty, the request is sent as an
        // invoke intent. Only a failure to start that intent returns false; the runBrowser branch
        // always returns true.
        if (browser == null || TextUtils.isEmpty(url)) {
            try {
                Intent intent = new Intent();
                intent.setAction("com.UCMobile.intent.action.INVOKE");
                intent.putExtra("tp", "UCM_OPENURL");
                intent.putExtra("openurl", url);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                result = false;
            }
        } else {
            browser.runBrowser(url, "UCM_NO_NEED_BACK");
        }
        return result;
    }

    public static boolean openViewIntent(Context context, String url) {
        // Returns false only when no activity handles ACTION_VIEW for the parsed URI. NEW_TASK is
        // set so that a non-Activity context can start it.
        boolean result = false;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            result = true;
        } catch (ActivityNotFoundException e) {
            // do nothing
        }

        return result;
    }

    // 返回当前网络类型
    //   - 0: 无网络连接
    //   - 1: 非Wifi连接
    //   - 2: Wifi连接
    public static int getNetworkType(Context c) {
        ConnectivityManager connMgr = (ConnectivityManager) c
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connMgr.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        } else {
            return info.getType() == ConnectivityManager.TYPE_WIFI ? 2 : 1;
        }
    }

    // API 11及以上使用线程池执行异步task
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void executeTask(AsyncTask<Object, Object, Object> task, Object... args) {
        // From API 11, plain execute runs tasks one at a time on a serial executor. The thread
        // pool lets this task run alongside other AsyncTasks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, args);
        } else {
            task.execute(args);
        }
    }
}

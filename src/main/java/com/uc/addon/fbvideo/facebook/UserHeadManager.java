/*
 * Keeps the Facebook user's profile picture in a file under the app's files directory, and its
 * source address in the "user_profile" preferences. showHead starts a HeadImageTask, which calls
 * loadCachedHead and then fetchHead. fetchHead queries the Graph API for the picture address and
 * downloads it only when that address differs from the cached one. clearHead removes both the file
 * and the address on logout.
 */
package com.uc.addon.fbvideo.facebook;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.facebook.Session;
import com.uc.addon.fbvideo.download.HttpDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public final class UserHeadManager {
    // 同一时间只允许一个HeadImageTask
    boolean loading;

    // 开启一个线程加载并显示用户头像
    public final void showHead(Context c, ImageView view) {
        // A load already in progress makes this call a no-op; the running task will update its own
        // view.
        if (!loading) {
            NetworkUtils.executeTask(
                    new HeadImageTask(this, c, this, view), new Object[0]);
        }
    }

    // 读取缓存的头像地址，如果通过facebook api获取的用户头像地址与缓存的地址不一致，则重新下载用户头像并缓存
    public static Drawable fetchHead(Context c, Session session) {
        Drawable dr = null;

        SharedPreferences sp = c.getSharedPreferences("user_profile", 0);
        String cacheUrl = sp.getString("head_url", "");
        String headUrl = fetchHeadUrl(session);

        // A null or unchanged address returns null, so the caller keeps the cached image. The new
        // address is saved before the download. If the downloaded file then fails to decode,
        // loadCachedHead resets the address, so the next call tries the download again.
        if (!TextUtils.isEmpty(headUrl) && !headUrl.equals(cacheUrl)) {
            saveHeadUrl(c, headUrl);
            HttpDownloader.downloadFile(headUrl, new File(
                    c.getFilesDir(), "user_head_image"));
            dr = loadCachedHead(c);
        }
        return dr;
    }

    // 直接从缓存中加载用户头像，加载失败时删除缓存
    public static Drawable loadCachedHead(Context c) {
        File f = new File(c.getFilesDir(), "user_head_image");
        // createFromPath returns null for a missing or undecodable file. The broken file and the
        // stored address are then removed, which forces a fresh download next time.
        Drawable dr = Drawable.createFromPath(f.getAbsolutePath());
        if (dr == null) {
            if (f.exists()) {
                f.delete();
            }
            saveHeadUrl(c, "");
        }
        return dr;
    }

    private static String fetchHeadUrl(Session session) {
        String url = null;
        // Returns null without a network call when there is no open session. The FQL query and
        // access token are sent as URL-encoded query parameters, and the address is read from
        // data[0].pic. Any parse problem returns null.
        if (session != null && session.isOpened()) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("q",
                    "select pic from user where uid = me()"));
            params.add(new BasicNameValuePair("access_token", session
                    .getAccessToken()));
            String requestUrl = "https://graph.facebook.com/fql?"
                    + URLEncodedUtils.format(params, "UTF-8");
            StringBuilder sb = new StringBuilder();
            HttpDownloader downloader = new HttpDownloader();
            if (downloader.fetchText(requestUrl, sb)) {
                String json = sb.toString();
                if (!TextUtils.isEmpty(json)) {
                    try {
                        JSONObject jo = new JSONObject(json);
                        url = jo.getJSONArray("data").getJSONObject(0)
                                .getString("pic");
                    } catch (JSONException e) {
                        url = null;
                    } catch (NullPointerException e) {
                        url = null;
                    }
                }
            }
        }
        return url;
    }

    private static void saveHeadUrl(Context c, String url) {
        SharedPreferences sp = c.getSharedPreferences("user_profile", 0);
        sp.edit().putString("head_url", url).commit();
    }

    /**
     * Deleting the file and resetting the address means the next logged-in showHead finds no cache
     * and downloads again.
     */
    public static void clearHead(Context c) {
        File f = new File(c.getFilesDir(), "user_head_image");
        if (f.exists()) {
            f.delete();
        }
        saveHeadUrl(c, "");
    }

}

package com.uc.addon.fbvideo.facebook;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class UploadFile implements Serializable {
    private static final long serialVersionUID = 8825960956549530910L;
    private static final String[] PROJECTION = { "_id", "resolution",
            "duration", "_size", "_data" };
    private static final List<String> SUPPORTED_EXTENSIONS = Arrays.asList(
            "3g2", "3gp", "3gpp", "asf", "avi", "dat", "divx", "dv", "f4v",
            "flv", "m2ts", "m4v", "mkv", "mod", "mov", "mp4", "mpe", "mpeg",
            "mpeg4", "mpg", "mts", "nsv", "ogm", "ogv", "qt", "tod", "ts",
            "vob", "wmv");

    /**
     * width and height stay 0 when the resolution is unknown, and isSupported then skips the
     * aspect-ratio check.
     */
    public String path;
    public long id;
    public long width;
    public long height;
    public long duration;
    public long size;

    // 读取通过intent传入的媒体文件信息
    public static UploadFile fromUri(ContentResolver cr, Uri data) {
        UploadFile file = null;
        if (data != null) {
            String uri = data.toString();
            // Uris with any other scheme give null, which isSupported rejects.
            if (uri.startsWith("content://")) {
                file = fromContentUri(cr, data);
            } else if (uri.startsWith("file://")) {
                file = fromFileUri(cr, data);
            }
        }
        return file;
    }

    // 检查文件是否符合上传条件
    //   - 不为空
    //   - 文件存在
    //   - 并不大于1G
    public static boolean isSupported(UploadFile file) {
        boolean supported = false;
        if (file != null && !TextUtils.isEmpty(file.path)) {
            File f = new File(file.path);
            if (f.exists()) {
                // The size limit is 1073741824 bytes (1024^3). A file one byte larger is rejected.
                if (f.length() <= 1073741824) {
                    // When both dimensions are known, width/height must lie between 0.5625 and
                    // 1.7777778 inclusive. For example, 1920x1080 gives 1.7777778 and passes,
                    // while 2000x1000 gives 2.0 and fails.
                    if (file.width <= 0 || file.height <= 0
                            || file.width * 1f / file.height <= 1.7777778f)
                        if (file.width <= 0 || file.height <= 0
                                || file.width * 1f / file.height >= 0.5625f) {
                            String name = f.getName();
                            String extension = null;
                            // The extension is the text after the last dot, lowercased, so
                            // "clip.MP4" gives "mp4". A name ending in a dot gives an empty
                            // extension and is rejected.
                            int pos = name.lastIndexOf(".");
                            if (pos != -1 && pos < name.length()) {
                                extension = name.substring(pos + 1)
                                        .toLowerCase(Locale.getDefault());
                            }
                            supported = !TextUtils.isEmpty(extension)
                                    && SUPPORTED_EXTENSIONS.contains(extension);
                        }
                } else {
                    supported = false;
                }
            }
        }
        return supported;
    }

    private static UploadFile fromFileUri(ContentResolver cr, Uri data) {
        UploadFile file = null;
        String path = data.toString().substring(7);
        if (!TextUtils.isEmpty(path)) {
            File f = new File(path);
            if (f.exists()) {
                Uri contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                String selection = "_data=?";
                file = new UploadFile();
                file.path = f.getAbsolutePath();
                file.size = f.length();
                Cursor cursor = null;
                try {
                    // Looks up the MediaStore video row whose _data equals the path. If the query
                    // fails or finds no row, the exception is swallowed, and the file keeps its
                    // disk path and length with zero id, duration and dimensions.
                    cursor = cr.query(contentUri, PROJECTION, selection,
                            new String[] { path },
                            MediaStore.Video.VideoColumns.DISPLAY_NAME);
                    cursor.moveToFirst();
                    readCursor(file, cursor);
                } catch (Exception e) {
                    // do nothing
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }

        return file;
    }

    private static UploadFile fromContentUri(ContentResolver cr, Uri data) {
        UploadFile file = new UploadFile();
        Cursor cursor = null;
        try {
            cursor = cr.query(data, PROJECTION, null, null,
                    MediaStore.Video.VideoColumns.DISPLAY_NAME);
            // A null cursor or an empty result throws inside the try block, so any failure returns
            // null; the cursor is still closed in finally.
            cursor.moveToFirst();
            readCursor(file, cursor);
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return file;
    }

    private static void readCursor(UploadFile file, Cursor cursor) {
        // The column indexes follow the PROJECTION order: 0 _id, 1 resolution, 2 duration, 3
        // _size, 4 _data.
        file.id = cursor.getLong(0);
        file.duration = cursor.getLong(2);
        file.size = cursor.getLong(3);
        file.path = cursor.getString(4);
        String resolution = cursor.getString(1);
        if (!TextUtils.isEmpty(resolution)) {
            // A resolution such as "1280x720" gives width 1280 and height 720. Any other shape
            // leaves both at 0.
            String[] wh = resolution.split("x");
            if (wh != null && wh.length == 2) {
                file.width = Long.parseLong(wh[0]);
                file.height = Long.parseLong(wh[1]);
            }
        }
    }
}

/*
 * Loads a video's mini thumbnail from MediaStore on a background thread and shows it on the UI
 * thread, choosing the cover image by whether a thumbnail was found. The two ImageViews come from
 * the execute arguments and are kept in fields between the two steps.
 */
package com.uc.addon.fbvideo.activity;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.uc.addon.fbvideo.R;
import com.uc.addon.fbvideo.facebook.UploadFile;

final class VideoThumbnailTask extends AsyncTask<Object, Object, Object> {
    /**
     * Set in doInBackground and read in onPostExecute. AsyncTask runs these two steps in order, so
     * the value is visible when the result is posted.
     */
    private ImageView thumbnailView;

    private ImageView coverView;

    // Expects: ContentResolver, UploadFile, thumbnail ImageView, cover ImageView
    @Override
    protected final Object doInBackground(final Object... params) {
        Bitmap bm = null;
        // Each argument's count, nullness and type is checked. On any mismatch no thumbnail is
        // loaded and null is returned.
        if (params != null && params.length == 4 && params[0] != null && params[0] instanceof ContentResolver
                && params[1] != null && params[1] instanceof UploadFile && params[2] != null
                && params[2] instanceof ImageView && params[3] != null && params[3] instanceof ImageView) {
            final ContentResolver cr = (ContentResolver) params[0];
            final UploadFile file = (UploadFile) params[1];
            thumbnailView = (ImageView) params[2];
            coverView = (ImageView) params[3];
            // file.id is used as the MediaStore video id. MINI_KIND selects the mini thumbnail
            // size, and null options mean default decoding.
            bm = MediaStore.Video.Thumbnails.getThumbnail(cr, file.id, MediaStore.Video.Thumbnails.MINI_KIND, null);
        }
        return bm;
    }

    @Override
    protected final void onPostExecute(final Object result) {
        // With no bitmap, the thumbnail is cleared and the cover shows the default video drawable.
        // With a bitmap, the cover switches to the upload-page thumbnail cover drawable.
        if (result == null || !(result instanceof Bitmap)) {
            thumbnailView.setImageDrawable(null);
            coverView.setImageResource(R.drawable.default_video_thumbnail);
        } else {
            thumbnailView.setImageBitmap((Bitmap) result);
            coverView.setImageResource(R.drawable.upload_page_thumbnail_cover);
        }
    }
}

/*
 * Loads the user's profile picture off the main thread for UserHeadManager. doInBackground first
 * publishes the cached image, so the ImageView shows it at once, then asks UserHeadManager for a
 * newer one from the network. The loading flag is raised in onPreExecute and lowered in
 * onPostExecute, so showHead skips while a load is running. The ImageView is held weakly; if it
 * has been collected, results are dropped. The context is reduced to the application context so
 * the task keeps no Activity.
 */
package com.uc.addon.fbvideo.facebook;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.facebook.Session;

import java.lang.ref.WeakReference;

final class HeadImageTask extends AsyncTask<Object, Object, Object> {
    private Context appContext;
    private UserHeadManager manager;
    private WeakReference<ImageView> imageRef;
    final UserHeadManager owner;

    public HeadImageTask(UserHeadManager manager, Context c, UserHeadManager m,
            ImageView img) {
        super();
        this.owner = manager;
        this.appContext = c.getApplicationContext();
        this.manager = m;
        this.imageRef = new WeakReference<ImageView>(img);
    }

    @Override
    protected final void onPreExecute() {
        this.owner.loading = true;
    }

    @Override
    protected final Object doInBackground(Object... args) {
        publishProgress(this.manager.loadCachedHead(appContext));
        return this.manager.fetchHead(appContext, Session.getActiveSession());
    }

    @Override
    protected final void onProgressUpdate(Object... values) {
        if (values != null && values.length > 0
                && values[0] instanceof Drawable) {
            // A null cached image clears the view, so a stale picture is not left on screen.
            setHeadDrawable((Drawable) values[0]);
        } else {
            setHeadDrawable(null);
        }
    }

    @Override
    protected final void onPostExecute(Object result) {
        this.manager.loading = false;
        // fetchHead returns null when the address has not changed, so the cached image from the
        // progress step stays in place.
        if (result != null && result instanceof Drawable) {
            setHeadDrawable((Drawable) result);
        }
    }

    private void setHeadDrawable(Drawable drawable) {
        ImageView img = imageRef.get();
        if (img != null) {
            if (drawable == null) {
                img.setImageDrawable(null);
            } else {
                img.setImageDrawable(drawable);
            }
        }
    }

}

/*
 * Feeds a list view with rows for upload tasks, each showing a thumbnail, a description, a
 * progress bar and a colored size or retry line. Rows are inflated once and reused through a view
 * holder kept in the row's tag, and each getView call refills every field from the task at that
 * position. Colors, retry text and the default thumbnail are loaded once in the constructor.
 */
package com.uc.addon.fbvideo.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.uc.addon.fbvideo.R;
import com.uc.addon.fbvideo.facebook.NetworkUtils;
import com.uc.addon.fbvideo.facebook.ThumbnailLoader;
import com.uc.addon.fbvideo.upload.UploadTask;
import com.uc.addon.multilang.LanguageManager;

import java.util.List;

public final class UploadListAdapter extends BaseAdapter {

    private Context context;
    private int highlightColor;
    private int errorColor;
    private String retryText;
    private ThumbnailLoader thumbnailLoader;
    private Drawable defaultThumbnail;
    private LayoutInflater inflater;
    private View.OnClickListener deleteListener;
    private List<UploadTask> uploads;

    public UploadListAdapter(Context context) {
        // Only the application context is kept; it is used to look up the progress drawables on
        // every getView call.
        this.context = context.getApplicationContext();

        LanguageManager m = LanguageManager.getInstance();

        inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        Resources r = context.getResources();
        highlightColor = r.getColor(
                R.color.upload_list_item_highlight_size_text_color);
        errorColor = r.getColor(R.color.upload_list_item_error_text_color);
        retryText = m.getString("upload_failed_try_again");

        thumbnailLoader = new ThumbnailLoader(context.getContentResolver());
        defaultThumbnail = r.getDrawable(
                R.drawable.upload_list_default_thumbnail);
    }

    /**
     * Stores the list by reference and does not notify observers, so showing new data needs a
     * separate notifyDataSetChanged call.
     */
    public final void setUploads(List<UploadTask> uploads) {
        this.uploads = uploads;
    }

    @Override
    public final int getCount() {
        return (uploads == null) ? 0 : uploads.size();
    }

    @Override
    public final Object getItem(int position) {
        return uploads.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        UploadListViewHolder holder;

        // New rows get their child views cached in a holder; recycled rows skip the lookups and
        // take the holder from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.upload_list_item, null);

            holder = new UploadListViewHolder();
            holder.thumbnail = (RoundImageView) convertView.findViewById(R.id.thumbnail);
            holder.description = (TextView) convertView.findViewById(R.id.description);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress);
            holder.deleteButton = (Button) convertView.findViewById(R.id.delete_button);
            holder.sizeText = (TextView) convertView.findViewById(R.id.size_text);

            convertView.setTag(holder);

            // The left-corner rounding and the delete listener are set only here, once per row, so
            // setDeleteListener must be called before the list builds its rows.
            holder.thumbnail.showTopCornersOnly();
            holder.deleteButton.setOnClickListener(deleteListener);
        }

        holder = (UploadListViewHolder) convertView.getTag();

        UploadTask ut = (UploadTask) getItem(position);
        long transfer = ut.getTransferred();
        long total = ut.getTotalLength();
        // Example: 512 of 2048 bytes gives 25; a total of 0 gives 0 instead of dividing by zero.
        int percent = (total == 0) ? 0 : (int) (transfer * 100f / total);

        String key = ut.getKey();
        // Both views carry the task key, so the shared delete listener can tell from the clicked
        // button which task its row shows.
        holder.thumbnail.setTag(key);
        holder.deleteButton.setTag(key);
        holder.description.setText(ut.getDescription());

        long id = ut.getId();
        thumbnailLoader.setThumbnail(id, defaultThumbnail, holder.thumbnail);

        // Any status other than 2 or 4 shows only the total size, in the highlight color, with the
        // normal progress drawable.
        int status = ut.getStatus();
        SpannableStringBuilder sizeText = new SpannableStringBuilder();
        Resources r = context.getResources();
        Drawable progressDrawable;

        // Status 2: uploading, status 4: failed
        if (status == 2) {
            // For an upload in progress this reads as the transferred size in the highlight color,
            // a slash, then the total size in the default color.
            sizeText.append(colorText(NetworkUtils.formatSize(
                    ut.getTransferred()), highlightColor));
            sizeText.append("/");
            sizeText.append(NetworkUtils.formatSize(ut.getTotalLength()));
            progressDrawable = r.getDrawable(R.drawable.upload_item_progress_drawable);

        } else if (status == 4) {
            sizeText.append(colorText(retryText, errorColor));
            progressDrawable = r.getDrawable(R.drawable.upload_item_progress_error_drawable);

        } else {
            sizeText.append(colorText(NetworkUtils.formatSize(
                    ut.getTotalLength()), highlightColor));
            progressDrawable = r.getDrawable(R.drawable.upload_item_progress_drawable);
        }

        // Below API level 14, set the progress drawable's bounds manually.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            int w = holder.progressBar.getWidth();
            int h = holder.progressBar.getHeight();
            progressDrawable.setBounds(0, 0, w, h);
        }

        // A fresh drawable is fetched on each call, so a row recycled from a failed task to
        // another task gets the matching style.
        holder.progressBar.setProgressDrawable(progressDrawable);
        holder.progressBar.setProgress(percent);
        holder.sizeText.setText(sizeText);

        return convertView;
    }

    /**
     * Wraps the whole string in one foreground color span, so each piece appended to the size line
     * keeps its own color.
     */
    private static CharSequence colorText(String str, int color) {
        SpannableString result = new SpannableString(str);
        ForegroundColorSpan span = new ForegroundColorSpan(color);
        result.setSpan(span, 0, str.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return result;
    }

    public final void setDeleteListener(View.OnClickListener listener) {
        deleteListener = listener;
    }
}

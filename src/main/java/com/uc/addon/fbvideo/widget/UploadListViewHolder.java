/*
 * Caches one upload row's child views, kept in the row's tag by UploadListAdapter to skip repeated
 * lookups.
 */
package com.uc.addon.fbvideo.widget;

import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

final class UploadListViewHolder {

    public RoundImageView thumbnail;
    public TextView description;
    public ProgressBar progressBar;
    public Button deleteButton;
    public TextView sizeText;
}

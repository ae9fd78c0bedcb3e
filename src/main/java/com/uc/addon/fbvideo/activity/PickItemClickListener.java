/*
 * Applies a privacy choice from the list: the tapped row's position becomes the adapter's selected
 * index, and the list is then hidden.
 */
package com.uc.addon.fbvideo.activity;

import android.view.View;
import android.widget.AdapterView;

final class PickItemClickListener implements AdapterView.OnItemClickListener {
    final UploadPageActivity activity;

    PickItemClickListener(final UploadPageActivity uploadPageActivity) {
        super();
        this.activity = uploadPageActivity;
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // The position is used unchecked as the adapter's row index.
        this.activity.privacyAdapter.setSelectedIndex(position);
        this.activity.hidePrivacyList();
    }
}

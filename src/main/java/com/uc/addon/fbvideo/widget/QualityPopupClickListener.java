/*
 * Records which quality row of QualityPopupWindow was tapped, 0 for the follow-system row and 1
 * for the low-quality row, then closes the popup.
 */
package com.uc.addon.fbvideo.widget;

import android.view.View;

import com.uc.addon.fbvideo.R;

final class QualityPopupClickListener implements View.OnClickListener {

    final QualityPopupWindow popup;

    /*package*/ QualityPopupClickListener(QualityPopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
        case R.id.follow_system_text:
            popup.selectedQuality = 0;
            break;
        case R.id.low_quality_text:
            popup.selectedQuality = 1;
            break;
        default:
            break;
        }
        // Unknown ids keep the earlier choice but still close the popup.
        popup.dismiss();
    }
}

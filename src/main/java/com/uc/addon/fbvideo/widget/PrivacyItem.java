/*
 * Plain holder for one privacy option's icon and label.
 */
package com.uc.addon.fbvideo.widget;

import android.graphics.drawable.Drawable;

final class PrivacyItem {

    public Drawable icon;
    public String label;
}

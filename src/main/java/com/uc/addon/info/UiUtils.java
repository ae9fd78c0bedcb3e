/*
 * Converts dp to pixels and loads images from assets as drawables, either singly or as a
 * pressed/normal pair for buttons.
 */
package com.uc.addon.info;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.io.IOException;
import java.io.InputStream;

public final class UiUtils {

    public static int dpToPx(Context context, float dp) {
        // The float result is truncated, not rounded: 10.67 dp at density 1.5 gives 16.005, so 16
        // px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Returns null when the asset cannot be opened or decoded, and callers pass that null on
     * unchecked. An opened stream is closed in finally, and errors on close are ignored.
     */
    public static Drawable loadDrawable(Resources res, AssetManager assets, String path) {
        Drawable drawable = null;
        InputStream is = null;
        try {
            is = assets.open(path);
            TypedValue value = new TypedValue();
            // asset images are treated as high-density resources
            value.density = DisplayMetrics.DENSITY_HIGH;
            drawable = Drawable.createFromResourceStream(res, value, is, path);
        } catch (IOException e) {

        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {

                }
            }
        }
        return drawable;
    }

    public static StateListDrawable loadStateDrawable(Resources res, AssetManager assets, String onPressed, String normal) {
        Drawable presDrawable = loadDrawable(res, assets, onPressed);
        Drawable normalDrawable = loadDrawable(res, assets, normal);
        StateListDrawable drawable = new StateListDrawable();
        // Order matters: StateListDrawable uses the first state set that matches, and the empty
        // set matches every state, so it must be added last as the fallback.
        drawable.addState(new int[] {android.R.attr.state_pressed}, presDrawable);
        drawable.addState(new int[] {}, normalDrawable);
        return drawable;
    }
}

/*
 * Clips an ImageView's drawing to a rounded rectangle over its padded content area. updateClipPath
 * rebuilds the path when the size changes or when showTopCornersOnly switches to rounding just the
 * left-hand corners, and onDraw applies it around the normal image drawing.
 */
package com.uc.addon.fbvideo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.uc.addon.fbvideo.R;

import java.util.Arrays;

/**
 * The ImageView implementation to provide rounded corners view container,
 * this made by replacing its rectangle ClipPath with round rect ClipPath
 * according to the corner location.
 */
public class RoundImageView extends ImageView {

    private Path clipPath;
    private float cornerRadius;
    private boolean topCornersOnly;

    public RoundImageView(Context context) {
        super(context);
        clipPath = new Path();
        init();
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        clipPath = new Path();
        init();
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        clipPath = new Path();
        init();
    }

    private void init() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Path clipping is done in a software layer, since older hardware-accelerated canvases
            // do not apply path clips.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
        cornerRadius = getResources().getDimension(R.dimen.round_image_view_radius);
    }

    /** Call this method to round only the top-left and bottom-left corners */
    public final void showTopCornersOnly() {
        topCornersOnly = true;
        // Can be called before layout: the path built now has zero size, and onSizeChanged
        // rebuilds it later with the flag kept.
        updateClipPath();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh) {
            updateClipPath();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Saving and restoring around the clip keeps it from affecting anything drawn after the
        // image.
        int count = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(count);
    }

    private void updateClipPath() {
        int scrollX = getScrollX();
        int scrollY = getScrollY();
        int left = scrollX + getPaddingLeft();
        int top = scrollY + getPaddingTop();
        // Example: a 100 px wide view with 5 px padding each side and no scroll gives left 5 and
        // right 95.
        int right = scrollX + getRight() - getLeft() - getPaddingRight();
        int bottom = scrollY + getBottom() - getTop() - getPaddingBottom();
        RectF rect = new RectF(left, top, right, bottom);
        // Radii come as x,y pairs for top-left, top-right, bottom-right and bottom-left; the flag
        // rounds only the first and last pairs.
        float[] rad = new float[8];
        if (topCornersOnly) {
            rad[0] = rad[1] = cornerRadius;
            rad[2] = rad[3] = 0;
            rad[4] = rad[5] = 0;
            rad[6] = rad[7] = cornerRadius;
        } else {
            Arrays.fill(rad, cornerRadius);
        }
        clipPath.reset();
        clipPath.addRoundRect(rect, rad, Path.Direction.CW);
    }
}

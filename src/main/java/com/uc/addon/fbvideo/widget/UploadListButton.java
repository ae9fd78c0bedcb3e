/*
 * Draws a badge over the image button's top-right area while it holds a positive count: a circle
 * containing either the count or, when the warning flag is set, a warning icon. setCount stores
 * the count, enables the button only above zero and picks the matching image. onSizeChanged
 * computes the offsets that onDraw reads.
 */
package com.uc.addon.fbvideo.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.uc.addon.fbvideo.R;

/**
 * The special widget used to display the number of uploading tasks,
 * it could draw a number circle (or a warning icon) on itself by overriding onDraw().
 */
public class UploadListButton extends ImageButton {

    private int count;
    private int marginTop;
    private int marginRight;
    private float textBaseline;
    private boolean showWarning;
    private Paint textPaint;
    private Drawable numberCircle;
    private Drawable warningIcon;

    public UploadListButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initResources(context);
    }

    public UploadListButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources(context);
    }

    public UploadListButton(Context context) {
        super(context);
        initResources(context);
    }

    private void initResources(Context context) {
        Resources r = context.getResources();
        numberCircle = r.getDrawable(R.drawable.upload_button_number_circle);
        warningIcon = r.getDrawable(R.drawable.upload_button_warning_icon);

        textPaint = new Paint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(r.getDimensionPixelSize(R.dimen.upload_button_number_text_size));
        textPaint.setColor(r.getColor(R.color.upload_button_number_text_color));

        // Starting at 0 leaves the button disabled with the disabled image and no badge.
        setCount(0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (w != oldw || h != oldh) {
            Resources r = getResources();
            marginRight = r.getDimensionPixelSize(R.dimen.main_activity_upload_button_circle_margin_right);
            marginTop = r.getDimensionPixelSize(R.dimen.main_activity_upload_button_circle_margin_top);

            int textHeight = (int) (textPaint.descent() - textPaint.ascent());
            // Baseline that centers the text vertically in the circle. Example: circle height 40,
            // ascent -12 and descent 4 give a text height of 16, so (40 - 16) / 2 + 12 = 24 px
            // below the circle's top.
            textBaseline = (numberCircle.getIntrinsicHeight() - textHeight) / 2 - textPaint.ascent();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Draw upload circle
        if (isEnabled()) {
            int size = numberCircle.getIntrinsicWidth();
            int h = numberCircle.getIntrinsicHeight();
            // Right-aligns the circle, marginRight in from the button's right edge and marginTop
            // down from its top.
            int l = getWidth() - marginRight - size;
            int t = marginTop;
            numberCircle.setBounds(l, t, l + size, t + h);
            numberCircle.draw(canvas);

            if (showWarning) {
                // Draw a warning icon in the circle
                int s = warningIcon.getIntrinsicWidth();
                int hh = warningIcon.getIntrinsicHeight();
                // Centers the icon in the circle; a 40 px circle and a 20 px icon put the icon 10
                // px in from each side.
                int ll = l + (size - s) / 2;
                int tt = (int) (t + (h - hh) / 2f);
                warningIcon.setBounds(ll, tt, ll + s, tt + hh);
                warningIcon.draw(canvas);

            } else {
                // Draw the uploading number in the circle
                int centerX = l + size / 2;
                // drawText takes a baseline y, so the precomputed baseline offset is added to the
                // circle's top.
                float centerY = t + textBaseline;
                canvas.drawText(String.valueOf(count), centerX, centerY, textPaint);
            }
        }
    }

    public final void setCount(int count) {
        // We use 'enabled' property to represent uploading state
        boolean enabled = count > 0;
        this.count = count;
        // Disabling for a count of 0 or less also hides the badge, since onDraw draws it only when
        // enabled.
        setEnabled(enabled);
        setImageResource(enabled ? R.drawable.upload_list_button_icon :
            R.drawable.upload_list_button_disabled_icon);
        // Repaint the upload circle
        invalidate();
    }

    /**
     * Does not repaint; the new flag shows on the next draw, such as the one setCount triggers.
     */
    public final void setWarning(boolean warning) {
        showWarning = warning;
    }
}

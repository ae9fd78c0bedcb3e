/*
 * Builds a small dropdown popup with two localized quality rows that share one click listener,
 * which writes the chosen value into selectedQuality and dismisses the popup. The popup is sized
 * to its content once, at construction, and is shown under an anchor view.
 */
package com.uc.addon.fbvideo.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.uc.addon.fbvideo.R;
import com.uc.addon.multilang.LanguageManager;

/**
 * Pop-up window for showing the different video quality options.
 */
public final class QualityPopupWindow extends PopupWindow {

    /**
     * -1 until a row is tapped or setSelectedQuality is called; the listener writes it before
     * dismissing, so a dismiss listener already sees the new value.
     */
    int selectedQuality = -1;
    private View.OnClickListener clickListener = new QualityPopupClickListener(this);

    public QualityPopupWindow(Context context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.setting_quality_layout, null);

        TextView followSystem = (TextView) view.findViewById(R.id.follow_system_text);
        TextView lowQuality = (TextView) view.findViewById(R.id.low_quality_text);

        followSystem.setOnClickListener(clickListener);
        lowQuality.setOnClickListener(clickListener);

        LanguageManager m = LanguageManager.getInstance();
        followSystem.setText(m.getString("follow_system_record"));
        lowQuality.setText(m.getString("low_quality_record"));

        setContentView(view);
        // Measure specs of 0 are UNSPECIFIED, so the view reports its natural size, which then
        // fixes the popup's width and height.
        view.measure(0, 0);
        setWidth(view.getMeasuredWidth());
        setHeight(view.getMeasuredHeight());
        setOutsideTouchable(true);
        setFocusable(true);
        setTouchable(true);
        // A background drawable lets the popup react to outside touches, so tapping outside closes
        // it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public final int getSelectedQuality() {
        return selectedQuality;
    }

    public final void setSelectedQuality(int selectedQuality) {
        this.selectedQuality = selectedQuality;
    }

    public final void showBelowAnchor(View anchor, int yOffset) {
        showAsDropDown(anchor, 0, yOffset);
    }
}

/*
 * One row of a settings screen. It inflates a shared row layout into itself, and the constructor's
 * type shows a switch (1), a tip icon (2) or a dropdown box (3), with any other value showing none
 * of them. Setters fill in the title, switch state and dropdown text, and the first or last row of
 * a group can swap in its own background.
 */
package com.uc.addon.fbvideo.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.uc.addon.fbvideo.R;

public final class SettingItemView extends LinearLayout {

    private TextView titleView;
    private CheckBox switchView;
    private ImageView tipIcon;
    private TextView dropdownValue;

    public SettingItemView(Context context, int type) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // With this as the root, the layout is attached to this LinearLayout and the returned view
        // is this object itself.
        View view = inflater.inflate(R.layout.setting_item_layout, this);

        titleView = (TextView) view.findViewById(R.id.setting_title);
        switchView = (CheckBox) view.findViewById(R.id.setting_switch);
        tipIcon = (ImageView) view.findViewById(R.id.setting_show_dialog_tip);
        dropdownValue = (TextView) view.findViewById(R.id.dropdown_box_value);

        setBackgroundResource(R.drawable.setting_layout_bg_selector);

        switch (type) {
        case 1:
            switchView.setVisibility(View.VISIBLE);
            break;

        case 2:
            tipIcon.setVisibility(View.VISIBLE);
            break;

        case 3:
            view.findViewById(R.id.dropdown_box).setVisibility(View.VISIBLE);
            break;

        default:
            break;
        }
    }

    public final void setTitle(String title) {
        titleView.setText(title);
    }

    public final void setFirstItemBackground() {
        setBackgroundResource(R.drawable.setting_layout_first_bg_selector);
    }

    public final void setLastItemBackground() {
        setBackgroundResource(R.drawable.setting_layout_last_bg_selector);
        // Only the last row hides its bottom divider; setFirstItemBackground leaves it visible.
        findViewById(R.id.setting_bottom_divider).setVisibility(View.GONE);
    }

    public final void setChecked(boolean yes) {
        switchView.setChecked(yes);
    }

    public final void setDropdownValue(String value) {
        dropdownValue.setText(value);
    }
}

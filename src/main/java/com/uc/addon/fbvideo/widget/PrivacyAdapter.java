/*
 * Supplies a list view with three fixed privacy choices, built once in the constructor from
 * drawables and LanguageManager strings, and tracks which one is selected. Each row uses the
 * option's icon as its checkbox graphic, and shows a check mark only on the row whose position
 * equals selectedIndex. setSelectedIndex stores the choice and asks the list to redraw.
 */
package com.uc.addon.fbvideo.widget;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.uc.addon.fbvideo.R;
import com.uc.addon.multilang.LanguageManager;

/**
 * The adapter class used by a ListView to show available types of privacy to upload.
 */
public final class PrivacyAdapter extends BaseAdapter {

    /**
     * -1 means no row is selected; any value outside 0 to 2 likewise leaves every row unchecked.
     */
    protected int selectedIndex = -1;
    private LayoutInflater inflater;
    private PrivacyItem[] options;

    public PrivacyAdapter(Context context) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        Resources r = context.getResources();
        LanguageManager m = LanguageManager.getInstance();

        // Array order is row order: position 0 public, 1 friend, 2 self, and getItemId returns
        // that same position.
        options = new PrivacyItem[3];
        options[0] = new PrivacyItem();
        options[0].icon = r.getDrawable(R.drawable.privacy_public);
        options[0].label = m.getString("privacy_public");
        options[1] = new PrivacyItem();
        options[1].icon = r.getDrawable(R.drawable.privacy_friend);
        options[1].label = m.getString("privacy_friend");
        options[2] = new PrivacyItem();
        options[2].icon = r.getDrawable(R.drawable.privacy_self);
        options[2].label = m.getString("privacy_self");
    }

    @Override
    public final int getCount() {
        return (options == null) ? 0 : options.length;
    }

    @Override
    public final Object getItem(int position) {
        return options[position];
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated every time; convertView is not reused.
        View view = inflater.inflate(R.layout.select_privacy_list_item, null);
        PrivacyItem item = (PrivacyItem) getItem(position);
        CheckBox cb = (CheckBox) view.findViewById(R.id.privacy_icon);
        ImageView checked = (ImageView) view.findViewById(R.id.privacy_checked);
        TextView title = (TextView) view.findViewById(R.id.privacy_title);

        // Example: after setSelectedIndex(1), only row 1 gets a checked box and a visible check
        // mark; rows 0 and 2 are unchecked with the mark gone.
        boolean isChecked = selectedIndex == position;
        cb.setButtonDrawable(item.icon);
        cb.setChecked(isChecked);
        checked.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        title.setText(item.label);

        return view;
    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }

    public final void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // Without this notify, the visible rows would keep their old check state until redrawn for
        // some other reason.
        notifyDataSetChanged();
    }
}

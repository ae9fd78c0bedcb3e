package com.uc.addon.fbvideo.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uc.addon.fbvideo.R;

/**
 * A flexible alert dialog, support two buttons, a checkbox, a custom
 * content view etc.
 */
public final class ConfirmDialog extends Dialog {

    private ImageView iconView;
    private TextView titleView;
    private Button closeButton;
    private TextView messageView;
    private LinearLayout checkboxLayout;
    /**
     * Package-visible so ConfirmDialogClickListener can toggle the box.
     */
    CheckBox checkBox;
    private TextView checkboxText;
    private View buttonLayout;
    private Button positiveButton;
    private Button negativeButton;
    private RelativeLayout contentContainer;

    /**
     * Package-visible so the shared click listener can forward button clicks. Null means a click
     * only dismisses.
     */
    DialogInterface.OnClickListener positiveListener;
    DialogInterface.OnClickListener negativeListener;

    /**
     * Read by the listener after a positive or negative click. It is set to true by default and
     * has no setter here.
     */
    boolean dismissOnClick;
    /**
     * One listener serves every clickable part and switches on the view id.
     */
    private View.OnClickListener clickListener = new ConfirmDialogClickListener(this);

    public ConfirmDialog(Context context) {
        super(context, R.style.FacebookDialogStyle);

        setContentView(R.layout.dialog_layout);

        contentContainer = (RelativeLayout) findViewById(R.id.dialog_content);

        iconView = (ImageView) findViewById(R.id.dialog_icon);
        titleView = (TextView) findViewById(R.id.dialog_title);
        closeButton = (Button) findViewById(R.id.dialog_close_button);
        messageView = (TextView) findViewById(R.id.dialog_message);

        checkboxLayout = (LinearLayout) findViewById(R.id.dialog_checkbox_layout);
        checkBox = (CheckBox) findViewById(R.id.dialog_checkbox);
        checkboxText = (TextView) findViewById(R.id.dialog_checkbox_text);

        buttonLayout = findViewById(R.id.dialog_button_layout);
        positiveButton = (Button) findViewById(R.id.dialog_positive_button);
        negativeButton = (Button) findViewById(R.id.dialog_negative_button);

        // Touching outside does not close the dialog, so it must be dismissed through a button or
        // the close control.
        setCanceledOnTouchOutside(false);

        // Default display warning icon
        iconView.setImageResource(R.drawable.dialog_warning_icon);

        // Default dismiss on click
        dismissOnClick = true;

        closeButton.setOnClickListener(clickListener);
        // A click anywhere on the checkbox row toggles the box.
        checkboxLayout.setOnClickListener(clickListener);
    }

    @Override
    public final void setTitle(int titleId) {
        Context context = getContext();
        Resources res = context.getResources();
        // The resource is resolved here so both overloads end in the same text path, which also
        // makes the title visible.
        CharSequence title = res.getString(titleId);
        setTitle(title);
    }

    /**
     * Set the main title of this dialog.
     */
    @Override
    public final void setTitle(CharSequence title) {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
    }

    /**
     * Set the dialog message.
     * @param message The message to be shown.
     */
    public final void setMessage(CharSequence message) {
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(message);
    }

    /**
     * Set a custom content view for the Dialog.
     */
    public final void setCustomContent(View contentView) {
        contentContainer.removeAllViews();
        // Any earlier custom view is replaced rather than stacked, and it fills the container's
        // width.
        contentContainer.addView(contentView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Positive button text in highlight.
     * @param text The text to be shown on button
     * @param listener The click listener of the button
     * @param highlight Whether to use highlight style
     */
    public final void setPositiveButton(String text, OnClickListener listener, boolean highlight) {
        // Highlight is only ever applied, never undone; a later call with false keeps the
        // highlight style.
        if (highlight) {
            positiveButton.setBackgroundResource(R.drawable.dialog_highlight_button_bg);

            Resources r = getContext().getResources();
            int color = r.getColor(R.color.dialog_highlight_button_text_color);
            positiveButton.setTextColor(color);
        }
        buttonLayout.setVisibility(View.VISIBLE);
        positiveButton.setVisibility(View.VISIBLE);
        positiveButton.setText(text);
        positiveButton.setOnClickListener(clickListener);
        // The listener is stored for ConfirmDialogClickListener; passing null still leaves a
        // button that just dismisses.
        positiveListener = listener;
    }

    /**
     * Cancel button text.
     * @param text The text to be shown on button
     * @param listener The click listener of the button
     */
    public final void setNegativeButton(String text, OnClickListener listener) {
        buttonLayout.setVisibility(View.VISIBLE);
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setText(text);
        negativeButton.setOnClickListener(clickListener);
        negativeListener = listener;
    }

    /**
     * Hide the message view.
     */
    public final void hideMessageView() {
        messageView.setVisibility(View.GONE);
    }

    /**
     * Hide the button bar.
     */
    public final void hideButtonBar() {
        buttonLayout.setVisibility(View.GONE);
    }

    /**
     * Display grade icon.
     */
    public final void showGradeIcon() {
        iconView.setImageResource(R.drawable.grade_dialog_icon);
    }

    /**
     * Display close button.
     */
    public final void showCloseButton() {
        closeButton.setVisibility(View.VISIBLE);
    }

    /**
     * Display check box and its label.
     */
    public final void showCheckBox() {
        checkBox.setVisibility(View.VISIBLE);
        checkboxText.setVisibility(View.VISIBLE);
    }

    public final boolean isCheckBoxChecked() {
        return checkBox.isChecked();
    }

    public final void setCheckBoxText(String text) {
        checkboxText.setText(text);
    }
}

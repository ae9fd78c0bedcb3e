package com.uc.addon.fbvideo.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.uc.addon.fbvideo.R;

/**
 * The dialog that used for show a warning title and message to user,
 * with a single ok button.
 */
public final class WarningDialog extends Dialog {

    private TextView titleView;
    private TextView messageView;
    private Button okButton;

    public WarningDialog(Context context) {
        super(context, R.style.FacebookDialogStyle);

        setContentView(R.layout.flow_warning_dialog);

        titleView = (TextView) findViewById(R.id.dialog_title);
        messageView = (TextView) findViewById(R.id.dialog_message);
        okButton = (Button) findViewById(R.id.ok_button);

        okButton.setOnClickListener(new WarningDialogClickListener(this));

        // Outside touches are ignored, so only the OK button or the back key closes it.
        setCanceledOnTouchOutside(false);
    }

    /**
     * String resource id of the main title.
     */
    @Override
    public final void setTitle(int titleId) {
        Context context = getContext();
        Resources res = context.getResources();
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
     * Set the ok button text.
     */
    public final void setOkText(CharSequence text) {
        okButton.setText(text);
    }
}

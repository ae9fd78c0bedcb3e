/*
 * Shows a fixed, localized notice with exit and view buttons, both wired to one click listener
 * that dismisses the dialog and, for the view button only, calls the listener given to
 * setResultListener.
 */
package com.uc.addon.fbvideo.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.uc.addon.fbvideo.R;
import com.uc.addon.multilang.LanguageManager;

/**
 * The confirm dialog that used to notify user the upload task is created successfully.
 */
public final class UploadStartedDialog extends Dialog {

    /**
     * Package-private so the click listener can read it; null means the view button only closes
     * the dialog.
     */
    DialogInterface.OnClickListener resultListener;
    private View.OnClickListener clickListener = new UploadStartedClickListener(this);

    public UploadStartedDialog(Context context) {
        super(context, R.style.FacebookDialogStyle);

        setContentView(R.layout.start_upload_dialog_layout);

        // Touches outside the dialog do not close it; the two buttons or a cancel such as the back
        // key still do.
        setCanceledOnTouchOutside(false);

        TextView title = (TextView) findViewById(R.id.upload_title);
        Button exitButton = (Button) findViewById(R.id.exit_button);
        Button viewButton = (Button) findViewById(R.id.view_button);

        exitButton.setOnClickListener(clickListener);
        viewButton.setOnClickListener(clickListener);

        LanguageManager m = LanguageManager.getInstance();
        title.setText(m.getString("upload_started"));
        exitButton.setText(m.getString("upload_exit"));
        viewButton.setText(m.getString("upload_open"));
    }

    public final void setResultListener(DialogInterface.OnClickListener listener) {
        resultListener = listener;
    }
}

/*
 * Shows an info screen that promotes a separate browser app and then sends the user on. onCreate
 * builds the whole view tree in code and tags the text views and the button with the fixed ids
 * 4096 to 4101. onStart finds them again by those ids, so the ids must stay in step and onCreate
 * must run first. Each start checks again whether the browser is installed. If it is, the button
 * is set to launch the browser and the activity forwards to MainActivity and finishes; otherwise
 * the button is set to the store download.
 */
package com.uc.addon.info;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.uc.addon.fbvideo.R;
import com.uc.addon.fbvideo.activity.MainActivity;

public class InfoActivity extends Activity {

    /**
     * Set again in every onStart, so installing the browser while this screen is stopped changes
     * which branch the next start takes.
     */
    private boolean ucBrowserInstalled;

    private View.OnClickListener downloadListener;

    private View.OnClickListener launchListener;

    /**
     * Both listeners are built once and swapped onto the same button by onStart; each keeps this
     * activity so it can finish it after a tap.
     */
    public InfoActivity() {
        downloadListener = new DownloadClickListener(this);
        launchListener = new LaunchClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!(this instanceof Activity)) {
            throw new IllegalArgumentException("context should be an activity");
        }
        final InfoActivity context = this;

        // Root column filling the window; the title bar and the padded content area are stacked
        // into it below.
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.setBackgroundColor(Color.WHITE);

        LinearLayout title = new LinearLayout(context);
        title.setOrientation(LinearLayout.HORIZONTAL);

        // dpToPx truncates: at density 2.0, 53.33 dp becomes 106.66 and then 106 px.
        int titleHeight = UiUtils.dpToPx(context, 53.33F);
        title.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, titleHeight));

        AssetManager assetManager = getAssets();
        Resources resources = getResources();

        // Drawables are read from assets, not resources; a missing asset yields null, which leaves
        // the bar without a background.
        title.setBackgroundDrawable(UiUtils.loadDrawable(resources, assetManager, "launcher_activity_title_bg.9.png"));

        ImageView titleIcon = new ImageView(context);

        int titleIconSize = UiUtils.dpToPx(context, 30F);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(titleIconSize, titleIconSize);
        // CENTER_VERTICAL centres the icon and title text inside the horizontal title bar.
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.leftMargin = UiUtils.dpToPx(context, 10.67F);
        titleIcon.setLayoutParams(lp);

        titleIcon.setImageDrawable(UiUtils.loadDrawable(resources, assetManager, "plugin_logo.png"));

        titleIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        title.addView(titleIcon);

        TextView titleText = new TextView(context);
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.leftMargin = UiUtils.dpToPx(context, 9.33F);
        lp.rightMargin = UiUtils.dpToPx(context, 10.67F);
        titleText.setLayoutParams(lp);
        // Id 4096 is how onStart finds this view to set the highlighted title, so it must match
        // the findViewById call there.
        titleText.setId(4096);
        titleText.setTextColor(-8882046);
        titleText.setTextSize(14f);
        title.addView(titleText);

        layout.addView(title);

        // Horizontal wrapper that only adds 22 dp of side padding and 3 dp of bottom padding
        // around the content column.
        LinearLayout layoutContent = new LinearLayout(context);
        layoutContent.setOrientation(LinearLayout.HORIZONTAL);
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        int bottomPadding = UiUtils.dpToPx(context, 3F);
        int padding = UiUtils.dpToPx(context, 22F);
        layoutContent.setPadding(padding, 0, padding, bottomPadding);
        layoutContent.setLayoutParams(lp);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        content.setLayoutParams(lp);

        // Fixed-height spacer of 24.67 dp above the logo.
        View emptyView = new View(context);
        int height = UiUtils.dpToPx(context, 24.67f);
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        lp.weight = 2f;
        emptyView.setLayoutParams(lp);
        content.addView(emptyView);

        ImageView logo = new ImageView(context);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        emptyView.setLayoutParams(lp);
        logo.setImageDrawable(UiUtils.loadDrawable(resources, assetManager, "uc_browser_logo.png"));
        content.addView(logo);

        TextView appName = new TextView(context);
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = UiUtils.dpToPx(context, 16.67f);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        appName.setLayoutParams(lp);
        // Text for ids 4097 to 4101 is filled in by onStart, not here, so the strings are set
        // again on every start.
        appName.setId(4097);
        appName.setTextColor(-10921632);
        appName.setTextSize(18.67f);
        content.addView(appName);

        TextView appDescription = new TextView(context);
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = UiUtils.dpToPx(context, 9.33f);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        appDescription.setLayoutParams(lp);
        appDescription.setId(4098);
        appDescription.setTextColor(-5460820);
        appDescription.setTextSize(13.33f);
        content.addView(appDescription);

        emptyView = new View(context);
        height = UiUtils.dpToPx(context, 48.67f);
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        lp.weight = 5f;
        emptyView.setLayoutParams(lp);

        height = UiUtils.dpToPx(context, 26.67f);
        emptyView.setMinimumHeight(height);
        content.addView(emptyView);

        Button btn = new Button(context);
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        btn.setLayoutParams(lp);
        // The label, listener and background of this button are all chosen in onStart from the
        // installed check.
        btn.setId(4101);
        btn.setTextSize(18f);
        btn.setTextColor(-8092797);
        btn.setGravity(Gravity.CENTER);
        content.addView(btn);

        emptyView = new View(context);
        height = UiUtils.dpToPx(context, 18f);
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        lp.weight = 2f;
        emptyView.setLayoutParams(lp);
        content.addView(emptyView);

        emptyView = new View(context);
        // COMPLEX_UNIT_PX returns the value unchanged, so this divider is 1 pixel high at any
        // density.
        int hr = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 1f,
                getResources().getDisplayMetrics());
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, hr);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        emptyView.setLayoutParams(lp);
        emptyView.setBackgroundColor(-2039584);
        content.addView(emptyView);

        emptyView = new View(context);
        height = UiUtils.dpToPx(context, 16.67f);
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        lp.weight = 2f;
        emptyView.setLayoutParams(lp);
        content.addView(emptyView);

        TextView downloadTitle = new TextView(context);
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        downloadTitle.setLayoutParams(lp);
        downloadTitle.setId(4099);
        downloadTitle.setTextColor(-8158333);
        downloadTitle.setTextSize(14.67f);
        content.addView(downloadTitle);

        TextView downloadText = new TextView(context);
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = UiUtils.dpToPx(context, 6f);
        downloadText.setLayoutParams(lp);
        downloadText.setId(4100);
        downloadText.setTextColor(-5395027);
        downloadText.setTextSize(12F);
        content.addView(downloadText);

        layoutContent.addView(content);
        layout.addView(layoutContent);
        setContentView(layout);

        // Logged in onCreate, so a configuration change that recreates the activity logs it again.
        UcBrowserUtils.sendEvent(getApplicationContext(), "active", "applist");
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Paired with activityStop in onStop, so the tracker sees the span in which this screen is
        // visible.
        EasyTracker.getInstance(this).activityStart(this);

        ucBrowserInstalled = UcBrowserUtils.isUcBrowserInstalled(this);

        // These casts rely on onCreate having made views with these exact ids and types; a missing
        // id gives null, and the setText calls below then fail.
        TextView title = (TextView) findViewById(4096);
        TextView appName = (TextView) findViewById(4097);
        TextView appDescription = (TextView) findViewById(4098);
        TextView downloadTitle = (TextView) findViewById(4099);
        TextView downloadText = (TextView) findViewById(4100);
        Button action = (Button) findViewById(4101);

        Resources res = getResources();
        AssetManager assetManager = getAssets();

        // Installed branch: sets up the launch listener, then at once forwards to MainActivity and
        // finishes, so this screen is not left in the back stack.
        if (ucBrowserInstalled) {
            action.setText(res.getString(R.string.try_it_in_ucbrowser));
            action.setOnClickListener(launchListener);
            action.setBackgroundDrawable(UiUtils.loadStateDrawable(res, assetManager,
                    "try_ucbrowser_button_pressed.9.png",
                    "try_ucbrowser_button_normal.9.png"));
            // This padding is in raw pixels, unlike the dp-based sizes used in onCreate.
            action.setPadding(30, 0, 30, 0);

            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            // The store button shows only its background image, so its label is cleared.
            action.setText(null);
            action.setOnClickListener(downloadListener);
            action.setBackgroundDrawable(UiUtils.loadStateDrawable(res, assetManager,
                    "gp_ucbrowser_button_pressed.png",
                    "gp_ucbrowser_button_normal.png"));
            action.setPadding(30, 0, 30, 0);
        }
        String description = res.getString(R.string.download_ucbrowser_description);
        String highlight = res.getString(R.string.download_ucbrowser_highlight);
        SpannableString span = new SpannableString(description);
        // indexOf gives -1 when the highlight is absent, and the check below then leaves the
        // description unstyled. For example, the description "Get it now" with the highlight "it"
        // gives offset 4 and colours characters 4 to 6.
        int offset = description.indexOf(highlight);
        if (offset >= 0 && offset < description.length()) {
            // INCLUSIVE_EXCLUSIVE makes text inserted at the start of the range take the colour,
            // while text added at its end does not.
            span.setSpan(new ForegroundColorSpan(-12369078), offset, offset + highlight.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // The highlighted download description goes in the title bar, not in the download section
        // below.
        title.setText(span);
        appName.setText(R.string.ucbrowser_appname);
        appDescription.setText(R.string.ucbrowser_description);
        downloadTitle.setText(R.string.download_ucbrowser_title);
        downloadText.setText(R.string.download_ucbrowser_text);
    }

    @Override
    protected void onStop() {
        // Stops tracking before the superclass call, mirroring activityStart, which runs after
        // super.onStart.
        EasyTracker.getInstance(this).activityStop(this);
        super.onStop();
    }

    /**
     * Opens a URI in whatever app handles ACTION_VIEW for it, and returns false instead of
     * throwing when no app does, e.g. a market URI on a device without the store. NEW_TASK is set
     * because callers pass the application context, which cannot start an activity without it.
     */
    public static boolean openUrl(Context context, String action) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(action));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * Starts the browser by its custom INVOKE action, the same action that isUcBrowserInstalled
     * resolves. Any failure is swallowed, so the caller gets no signal.
     */
    public static void launchUcBrowser(Context context) {
        try {
            Intent intent = new Intent();
            intent.setAction("com.UCMobile.intent.action.INVOKE");
            // FLAG_ACTIVITY_NEW_TASK is required because this is called with an application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }
}

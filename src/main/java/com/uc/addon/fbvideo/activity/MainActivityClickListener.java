/*
 * Routes clicks on the main screen's controls by view id. Some branches open web pages, some show
 * dialogs, one signs in through the Facebook SDK session, and the rest start the settings, upload
 * list, recording or video picker screens. Most branches log a usage event first. The recording
 * and picker branches check whether the upload queue is full and show a toast instead of
 * launching. Request codes 1 (pick), 2 (record), 3 (settings) and 4 (login) let the activity's
 * result callback tell these launches apart.
 */
package com.uc.addon.fbvideo.activity;

import android.content.Intent;
import android.view.View;

import com.facebook.Session;
import com.facebook.SessionDefaultAudience;
import com.facebook.SessionLoginBehavior;
import com.uc.addon.fbvideo.R;
import com.uc.addon.fbvideo.facebook.FacebookPermissions;
import com.uc.addon.fbvideo.facebook.IntentFactory;
import com.uc.addon.fbvideo.facebook.NetworkUtils;
import com.uc.addon.info.UcBrowserUtils;

final class MainActivityClickListener implements View.OnClickListener {
    final MainActivity activity;

    MainActivityClickListener(final MainActivity mainActivity) {
        super();
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(final View v) {
        switch (v.getId()) {
        case R.id.user_icon_cover:
            NetworkUtils.openUrl(this.activity.getApplicationContext(), "https://m.facebook.com");
            break;
        case R.id.flow_warning_button:
            MainActivity.showFlowWarningDialog(this.activity);
            break;
        case R.id.login_button: {
            // The activity's callback receives the session state changes that follow the open
            // request.
            final Session.StatusCallback callback = this.activity.sessionCallback;
            final Session activeSession = Session.getActiveSession();
            // Login starts only when there is an active session that is not yet open. With no
            // active session, or with one already open, the click does nothing.
            if (activeSession != null && !activeSession.isOpened()) {
                final Session.OpenRequest request = new Session.OpenRequest(this.activity);
                // SSO_WITH_FALLBACK tries single sign-on through an installed Facebook app first
                // and otherwise falls back to a web login dialog.
                request.setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK);
                request.setDefaultAudience(SessionDefaultAudience.EVERYONE);
                request.setRequestCode(4);
                request.setCallback(callback);
                request.setPermissions(FacebookPermissions.noPermissions);
                // The outer check already rules out an open session, so this test depends only on
                // whether the session has been closed.
                if (!activeSession.isOpened() && !activeSession.isClosed()) {
                    activeSession.openForRead(request);
                } else {
                    // A closed session cannot be reopened, so start a fresh one
                    final Session session = new Session.Builder(this.activity.getApplicationContext()).build();
                    Session.setActiveSession(session);
                    session.openForRead(request);
                }
            }
            break;
        }
        case R.id.register_button:
            NetworkUtils.openUrl(this.activity.getApplicationContext(), "https://m.facebook.com/r.php");
            break;
        case R.id.setting_button:
            final Intent intent = new Intent(this.activity, SettingActivity.class);
            this.activity.startActivityForResult(intent, 3);
            break;
        case R.id.grade_button:
            MainActivity.showGradeDialog(this.activity);
            UcBrowserUtils.sendEvent(this.activity.getApplicationContext(), "rate", "button");
            break;
        case R.id.upload_list_button:
            UcBrowserUtils.sendEvent(this.activity.getApplicationContext(), "uploadqueue", "button");
            this.activity.startActivity(new Intent(this.activity, UploadListActivity.class));
            break;
        case R.id.record_video_button:
            UcBrowserUtils.sendEvent(this.activity.getApplicationContext(), "recording", "button");
            // A full queue is checked before the capture intent is built, so no recording starts
            // when there is no room to upload it.
            if (this.activity.isUploadFull()) {
                this.activity.showFullToast();
            } else {
                final Intent recordIntent = IntentFactory.createCaptureVideoIntent(this.activity.getApplicationContext());
                this.activity.startActivityForResult(recordIntent, 2);
            }
            break;
        case R.id.pick_video_button:
            UcBrowserUtils.sendEvent(this.activity.getApplicationContext(), "selectfromlocal", "button");
            if (this.activity.isUploadFull()) {
                this.activity.showFullToast();
            } else {
                final Intent pickIntent = IntentFactory.createPickVideoIntent(this.activity.getApplicationContext());
                this.activity.startActivityForResult(pickIntent, 1);
            }
            break;
        default:
            break;
        }
    }
}

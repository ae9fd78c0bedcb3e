/*
 * Reacts to Facebook session state changes for MainActivity. With an open session it logs a login
 * success, and it returns early when requestPublishPermissions returns true; otherwise, if
 * uploadService is set, it processes the activity's intent and clears it so it is not processed
 * again. Afterwards it refreshes the login state and user head.
 */
package com.uc.addon.fbvideo.activity;

import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.uc.addon.info.UcBrowserUtils;

final class LoginStatusCallback implements Session.StatusCallback {
	final MainActivity activity;

	LoginStatusCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void call(Session session, SessionState state, Exception exception) {
		if (activity.sessionHelper.isSessionOpen()) {
			UcBrowserUtils.sendEvent(activity.getApplicationContext(), "loginfacebook", "success");
			if (activity.sessionHelper.requestPublishPermissions(activity)) {
				return;
			} else if (activity.uploadService != null) {
				MainActivity.processShareIntent(activity, activity.getIntent());
				activity.setIntent(null);
			}
		} 
		if (state == SessionState.CLOSED_LOGIN_FAILED) {
			// A login cancelled by the user is not counted as a failure.
			if(exception == null || !(exception instanceof FacebookOperationCanceledException)){
				UcBrowserUtils.sendEvent(activity.getApplicationContext(), "loginfacebook", "failed");
			}
		}
		activity.refreshLoginState();
		activity.refreshUserHead();
	}
}

/*
 * Wraps the Facebook SDK's active session: reopening it from the token cache, asking for publish
 * permission, and reporting whether it is open.
 */
package com.uc.addon.fbvideo.facebook;

import android.app.Activity;
import android.content.Context;

import com.facebook.Session;
import com.facebook.SessionState;

public final class FacebookSession
{
  private boolean permissionRequested;

  public static void openSessionFromCache(Context context)
  {
    Session session = Session.getActiveSession();
    // The session is opened from cache only when none exists or its token is loaded but not yet
    // opened; every other state is left alone.
    if ((session == null) || (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)))
      Session.openActiveSessionFromCache(context);
  }

  public final boolean requestPublishPermissions(Activity activity)
  {
    Session session = Session.getActiveSession();
    boolean hasPublishPermissions = session.getPermissions().containsAll(FacebookPermissions.publishPermissions);
    boolean requested = false;
    if (!hasPublishPermissions) {
      // permissionRequested is never reset, so one instance asks at most once, and later calls
      // return false even if the user declined.
      if (!this.permissionRequested) {
        requested = true;
        Session.NewPermissionsRequest request = new Session.NewPermissionsRequest(activity, FacebookPermissions.publishPermissions);
        session.requestNewPublishPermissions(request);
        this.permissionRequested = true;
      }
    }
    return requested;
  }

  public static boolean isSessionOpen()
  {
    Session session = Session.getActiveSession();
    return session == null ? false : session.isOpened();
  }
}

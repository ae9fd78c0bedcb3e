package com.uc.addon.fbvideo.facebook;

import android.app.Activity;
import android.content.Context;

import com.facebook.Session;
import com.facebook.SessionState;

public final class FacebookSession
{
  private boolean permissionRequested;

  /**
   * Opens from the cache only when no session exists or a token is loaded but not opened, so an
   * open session is left as it is.
   */
  public static void openSessionFromCache(Context paramContext)
  {
    Session localSession = Session.getActiveSession();
    if ((localSession == null) || (localSession.getState().equals(SessionState.CREATED_TOKEN_LOADED)))
      Session.openActiveSessionFromCache(paramContext);
  }

  /**
   * Asks only once per instance; returns true only when a request was sent by this call. A null
   * active session throws.
   */
  public final boolean requestPublishPermissions(Activity paramActivity)
  {
    Session localSession = Session.getActiveSession();
    boolean bool1 = localSession.getPermissions().containsAll(FacebookPermissions.publishPermissions);
    boolean bool2 = false;
    if (!bool1) {
      if (!this.permissionRequested) {
        bool2 = true;
        Session.NewPermissionsRequest localNewPermissionsRequest = new Session.NewPermissionsRequest(paramActivity, FacebookPermissions.publishPermissions);
        localSession.requestNewPublishPermissions(localNewPermissionsRequest);
        this.permissionRequested = true;
      }
    }
    return bool2;
  }

  /**
   * Treats a missing session as closed.
   */
  public static boolean isSessionOpen()
  {
    Session localSession = Session.getActiveSession();
    return localSession == null ? false : localSession.isOpened();
  }
}

/*
 * Fixed Facebook permission lists: an empty one and the one needed to publish.
 */
package com.uc.addon.fbvideo.facebook;

import java.util.Arrays;
import java.util.List;

public final class FacebookPermissions
{
  public static final List<String> noPermissions = Arrays.asList(new String[0]);

  public static final List<String> publishPermissions = Arrays.asList(new String[] { "publish_stream" });
}

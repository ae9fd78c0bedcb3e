/*
 * Listens for network-change broadcasts. When NetworkUtils reports type 1 and the user has not
 * allowed data traffic, it sends UploadService the "action_network_changed_to_data" action so the
 * service can warn or stop; any other type is ignored.
 */
package com.uc.addon.fbvideo.upload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.uc.addon.fbvideo.facebook.NetworkUtils;
import com.uc.addon.fbvideo.facebook.UploadPreferences;

public class NetChangedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		int networkType = NetworkUtils.getNetworkType(context);
		if (networkType == 1) {
			if (!UploadPreferences.isDataTrafficAllowed(context)) {
				Intent serviceIntent = new Intent(context, UploadService.class);
				serviceIntent.setAction("action_network_changed_to_data");
				context.startService(serviceIntent);
			}
		}
	}
}

package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for Play services' InstanceIDListenerService: starting the service tells it the token
 * must be refreshed; the old one is forgotten first.
 */
public class InstanceIDListenerService extends Service {

	public void onTokenRefresh() {
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// the instance's id and tokens are dropped, so the next token asked for is a new one
		getSharedPreferences(InstanceID.PREFS, MODE_PRIVATE).edit().clear().apply();
		onTokenRefresh();
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}

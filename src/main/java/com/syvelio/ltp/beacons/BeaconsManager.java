/*
 * Extends the beacon SDK manager to remember whether its service is connected, so callers can
 * check the state with isConnected instead of tracking it themselves.
 */
package com.syvelio.ltp.beacons;

import android.content.Context;

import com.estimote.sdk.BeaconManager;

public class BeaconsManager extends BeaconManager{
	boolean connected = false;
	public BeaconsManager(Context context) {
		super(context);
	}
 
	@Override
	public void connect(final BeaconManager.ServiceReadyCallback callback)
	{
		super.connect(new BeaconManager.ServiceReadyCallback() {

			@Override
			public void onServiceReady() {
				callback.onServiceReady();
				// This is set after the caller's callback returns, so isConnected still reports
				// false while that callback runs.
				connected = true;
			}
		});
	}
	@Override
	public void disconnect()
	{
		super.disconnect();
		connected = false;
	}
	public boolean isConnected()
	{
		return connected;
	}
	
}

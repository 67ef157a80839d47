package com.syvelio.ltp.beacons;

import android.content.Context;

import com.estimote.sdk.a_2;
import com.estimote.sdk.g;

/**
 * Set only after the caller's callback returns, so isConnected() still reads false inside
 * onServiceReady().
 */
public class BeaconsManager extends a_2{
	boolean connected = false;
	public BeaconsManager(Context context) {
		super(context);
	}
 
	@Override
	public void connect(final g callback)
	{
		super.connect(new g() {

			@Override
			public void onServiceReady() {
				callback.onServiceReady();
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

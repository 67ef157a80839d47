package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Stand-in for Play services' shrunk API client. The services it connects to are stand-ins on
 * this machine, so connecting always succeeds: b() starts it and the connection callbacks hear
 * of it on the main looper.
 */
public class h {

	private final Context context;
	private final List<j> callbacks;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean connecting;
	private boolean connected;

	private final Runnable connect = new Runnable() {
		@Override
		public void run() {
			connecting = false;
			connected = true;
			for (j callback : callbacks) {
				callback.a((Bundle) null);
			}
		}
	};

	h(Context context, List<j> callbacks) {
		this.context = context;
		this.callbacks = callbacks;
	}

	/** Connects. */
	public void b() {
		if (!connected && !connecting) {
			connecting = true;
			handler.post(connect);
		}
	}

	/** Disconnects. */
	public void c() {
		handler.removeCallbacks(connect);
		connecting = false;
		connected = false;
	}

	/** Whether connected. */
	public boolean d() {
		return connected;
	}

	/** Whether connecting. */
	public boolean e() {
		return connecting;
	}

	public Context getContext() {
		return context;
	}
}

package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Play services' GoogleApiClient. The services it connects to are stand-ins on this
 * machine, so connecting always succeeds: connect() starts it and the connection callbacks hear
 * of it on the main looper.
 */
public class GoogleApiClient {

	/** Builds a client. */
	public static class Builder {

		private final Context context;
		private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();

		public Builder(Context context) {
			this.context = context;
		}

		/** Adds a service; the stand-in services all answer here, so nothing needs recording. */
		public Builder addApi(Api api) {
			return this;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			this.callbacks.add(callbacks);
			return this;
		}

		/** Adds a connection-failed listener; connecting never fails here, so it is never called. */
		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(context, callbacks);
		}
	}

	/** The connection callbacks of a client. */
	public interface ConnectionCallbacks {

		/** The connection was suspended, for the given cause. */
		void onConnectionSuspended(int cause);

		void onConnected(Bundle connectionHint);
	}

	/** The connection-failed listener of a client. */
	public interface OnConnectionFailedListener {

		void onConnectionFailed(ConnectionResult result);
	}

	private final Context context;
	private final List<ConnectionCallbacks> callbacks;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean connecting;
	private boolean connected;

	private final Runnable connect = new Runnable() {
		@Override
		public void run() {
			connecting = false;
			connected = true;
			for (ConnectionCallbacks callback : callbacks) {
				callback.onConnected(null);
			}
		}
	};

	GoogleApiClient(Context context, List<ConnectionCallbacks> callbacks) {
		this.context = context;
		this.callbacks = callbacks;
	}

	public void connect() {
		if (!connected && !connecting) {
			connecting = true;
			handler.post(connect);
		}
	}

	public void disconnect() {
		handler.removeCallbacks(connect);
		connecting = false;
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}

	public boolean isConnecting() {
		return connecting;
	}

	public Context getContext() {
		return context;
	}
}

package com.google.android.gms.common.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Play services' shrunk API client builder.
 */
public class i {

	private final Context context;
	private final List<j> callbacks = new ArrayList<j>();

	public i(Context context) {
		this.context = context;
	}

	/** Adds a service; the stand-in services all answer here, so nothing needs recording. */
	public i a(Api api) {
		return this;
	}

	/** Adds connection callbacks. */
	public i a(j callbacks) {
		this.callbacks.add(callbacks);
		return this;
	}

	/** Adds a connection-failed listener; connecting never fails here, so it is never called. */
	public i a(k listener) {
		return this;
	}

	/** Builds the client. */
	public h b() {
		return new h(context, callbacks);
	}
}

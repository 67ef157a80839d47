package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

/**
 * Stand-in for Play services' PendingResult. The stand-in services answer at once, so the result
 * is ready when this is made.
 */
public class PendingResult<R> {

	private final R result;

	public PendingResult(R result) {
		this.result = result;
	}

	/**
	 * Waits for the result (it is ready) and returns it. The shrunk one-argument wait the code
	 * calls; the library's await(long, TimeUnit) also takes the time to wait.
	 */
	public R a(TimeUnit unit) {
		return result;
	}

	/** Hands the result to the callback on the main looper. */
	public void setResultCallback(final ResultCallback<R> callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onResult(result);
			}
		});
	}
}

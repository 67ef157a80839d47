package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

/**
 * Stand-in for Play services' shrunk utility class (error dialog, licence text).
 */
public final class e {

	private e() {
	}

	/** The error dialog for the code. */
	public static Dialog a(int errorCode, Activity activity) {
		return GooglePlayServicesUtil.getErrorDialog(errorCode, activity, 0, null);
	}

	/** The services' open-source licence text: none, no Play services are installed here. */
	public static String d(Context context) {
		return null;
	}
}

package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.UUID;

/**
 * Stand-in for Play services' InstanceID. No server is asked: the token
 * is this app instance's id, a random UUID made once and kept in SharedPreferences.
 */
public class InstanceID {

	static final String PREFS = "com.google.android.gms.iid.InstanceID";

	/** The token store. */
	public static Store store;

	/** The app's version code, with which tokens are stored. */
	public static String appVersion;

	/** The subtype of this instance ("" for the app's own). */
	public final String subtype = "";

	private final SharedPreferences prefs;

	private InstanceID(SharedPreferences prefs) {
		this.prefs = prefs;
	}

	public static InstanceID getInstance(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		store = new Store(prefs);
		try {
			appVersion = String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException ex) {
			throw new IllegalStateException(ex);
		}
		return new InstanceID(prefs);
	}

	/** The token for the sender and scope: this instance's id. */
	public String getToken(String senderId, String scope, Bundle options) {
		String id = prefs.getString("id", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString("id", id).apply();
		}
		return id;
	}

	/** Tokens kept with the app version and the time (in seconds) they were stored. */
	public static final class Store {

		private final SharedPreferences prefs;

		Store(SharedPreferences prefs) {
			this.prefs = prefs;
		}

		/** The stored value: "appVersion", "lastToken" (the time in seconds), or a token key. */
		public String get(String key) {
			return prefs.getString(key, null);
		}

		/** The stored token. */
		public String getToken(String subtype, String senderId, String scope) {
			return prefs.getString(key(subtype, senderId, scope), null);
		}

		/** Stores the token. */
		public void setToken(String subtype, String senderId, String scope, String token, String appVersion) {
			prefs.edit()
					.putString(key(subtype, senderId, scope), token)
					.putString("appVersion", appVersion)
					.putString("lastToken", String.valueOf(System.currentTimeMillis() / 1000))
					.apply();
		}

		private static String key(String subtype, String senderId, String scope) {
			return subtype + "|" + senderId + "|" + scope;
		}
	}
}

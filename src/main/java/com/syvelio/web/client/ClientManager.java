/*
 * Stores and reads one access token per client id in Android SharedPreferences, giving each client
 * its own preferences file and key. For example, client id "abc" uses file
 * "com.syvelio.web.client_abc" and key "token_key_abc".
 */
package com.syvelio.web.client;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

public class ClientManager {
	private static final String CLIENT_PREFIX = "com.syvelio.web.client_";
	private static final String TOKEN_KEY = "token_key_";
	
	public static String getAccessToken(Context context, String clientId) {
		String sharedPrefsFile = CLIENT_PREFIX + clientId;
		String tokenKey = TOKEN_KEY + clientId;
		SharedPreferences prefs = context.getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE);
		// A missing key gives null, so callers can tell "no token saved" apart from any saved
		// value.
		if (prefs.contains(tokenKey)) {
			return prefs.getString(tokenKey, "NO_TOKEN");
		}
		return null;
	}
	
	public static void saveAccessToken(Context context, String clientId, String token) {
		String sharedPrefsFile = CLIENT_PREFIX + clientId;
		String tokenKey = TOKEN_KEY + clientId;
		SharedPreferences prefs = context.getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(tokenKey, token);
		// apply writes to disk asynchronously and exists only from Gingerbread on, so older
		// releases use the blocking commit.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			editor.commit();
		} else {
			editor.apply();
		}
	}
}

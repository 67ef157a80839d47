/*
 * Runs GCM registration in an IntentService. It gets a device token, reusing one cached by
 * InstanceID when the app version matches and the token is under a week old, and registers it with
 * the API. After that it records the token and a stored flag in private preferences.
 * LtpInstanceIDListenerService removes that flag and restarts this service when the token
 * refreshes. When the application already reports being registered, no token is fetched and the
 * listener is told registration is done.
 */
package com.syvelio.ltp.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;
import com.evlevio.widget.best_practices.PreferencesSaver;
import com.evlevio.widget.best_practices.location.ImplementationFactory;
import com.syvelio.ltp.LTPApplication;
import com.syvelio.ltp.hotels.R;
import com.syvelio.ltpapi.GraphAPI;

import java.io.IOException;

public class LtpRegistrationIntentService extends IntentService {
    /**
     * The listener is static, so it is shared by every instance and set by callers before the
     * service starts. It is cleared at the end of onHandleIntent, so it must be set again before
     * each run.
     */
    private static IRegistrationListener sListener;
    public static final String REGISTRATION_SERVICE_PREFS_NAME = "com.syvelio.ltp.registration";
    public static final String REGISTRATION_SERVICE_PREFS_STORED = REGISTRATION_SERVICE_PREFS_NAME+".stored";
    public static final String REGISTRATION_SERVICE_PREFS_DEVICE_TOKEN = REGISTRATION_SERVICE_PREFS_NAME+".device_token";
    LTPApplication mAppContext;

    public LtpRegistrationIntentService() {
        super("LtpRegistrationIntentService");
    }

    /**
     * A failed API call reports failure and returns before anything is stored, so the stored flag
     * stays unset and a later run tries again.
     */
    private void notifyDeviceIdToken(String token) {
        //Register device id token on API:
        try {
            GraphAPI api = mAppContext.getGraph();
            api.getTestOps().registerDevice(token);
        } catch (IOException e) {
            Log.e(getClass().getSimpleName(), "Error registering device Id.", e);
            notifyException(e);
            return;
        }
        SharedPreferences preferences = getSharedPreferences(REGISTRATION_SERVICE_PREFS_NAME, MODE_PRIVATE);
        // The edits are written through the PreferencesSaver rather than committed directly on the
        // editor.
        PreferencesSaver saver = ImplementationFactory.getPreferencesSaver(this);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(REGISTRATION_SERVICE_PREFS_STORED, true);
        editor.putString(REGISTRATION_SERVICE_PREFS_DEVICE_TOKEN, token);
        saver.savePreferences(editor);
        Log.d(getClass().getSimpleName(), "Got Device Token and Registered on API: "+token);
        if(sListener != null) {
            sListener.onRegistrationDone();
        }
    }

    private void notifyException(IOException e) {
        if(sListener != null) {
            sListener.onRegistrationFailed();
        }
    }

    private void notifyTokenAlreadyStored() {
        Log.d(getClass().getSimpleName(), "Token already stored.");
        if(sListener != null) {
            sListener.onRegistrationDone();
        }
    }

    /**
     * Optional listener to be called when registration to GCM server is done
     * here or not needed because already registered before.
     */
    public static void setListener(IRegistrationListener listener) {
        sListener = listener;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // This must be set first, because notifyDeviceIdToken reads mAppContext to reach the
        // GraphAPI.
        mAppContext = (LTPApplication)getApplication();
        if(mAppContext.alreadyRegistered()) {
            notifyTokenAlreadyStored();
        } else {
            InstanceID instanceID = InstanceID.getInstance(this);
            try {
                String senderId = getString(R.string.gcm_defaultSenderId);
                String token = null;
                // A call on the main thread is turned into an IOException, so it goes through the
                // same failure callback as a network error.
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    throw new IOException("MAIN_THREAD");
                }

                // Reuse the cached token unless the app version changed or it is older than a week
                String storedTime = null;
                // This starts as true, so a missing or different stored app version always forces
                // a new token fetch.
                boolean shouldRefresh = true;
                String subtype = instanceID.subtype;

                String storedAppVersion = InstanceID.store.get("appVersion");
                if (storedAppVersion != null && storedAppVersion.equals(InstanceID.appVersion)) {
                    storedTime = InstanceID.store.get("lastToken");
                    if (storedTime != null) {
                        long storedSeconds = Long.parseLong(storedTime);
                        // 604800 seconds is seven days. A token stored at 1000000 and checked at
                        // 1700000 gives a difference of 700000, which is over the limit, so a new
                        // token is fetched.
                        shouldRefresh = (System.currentTimeMillis() / 1000) - storedSeconds > 604800L;
                    } else {
                        shouldRefresh = true;
                    }
                }
                if (shouldRefresh) {
                    token = null;
                } else {
                    token = InstanceID.store.getToken(subtype, senderId, "GCM");
                }
                if (token == null) {
                    Bundle bundle = new Bundle();
                    // The new Bundle holds no "ttl" or "type" entry, so shouldRefresh ends up true
                    // and any non-null token fetched below is cached.
                    shouldRefresh = bundle.getString("ttl") == null;
                    String type = bundle.getString("type");
                    if ("jwt".equals(type)) {
                        shouldRefresh = false;
                    }
                    token = instanceID.getToken(senderId, "GCM", bundle);
                    Log.w("InstanceID", "token: " + token);
                    if (token != null && shouldRefresh) {
                        InstanceID.store.setToken(instanceID.subtype, senderId, "GCM", token, InstanceID.appVersion);
                    }
                }

                Log.d(getClass().getSimpleName(), "Got device id: "+token);
                // A null token is still passed on here, and registering it with the API is left to
                // notifyDeviceIdToken.
                notifyDeviceIdToken(token);
            } catch (IOException e) {
                notifyException(e);
            }
        }
        sListener = null;
    }

    public interface IRegistrationListener {
        void onRegistrationDone();
        void onRegistrationFailed();
    }
}

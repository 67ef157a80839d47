package com.syvelio.ltp.gcm;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class LtpInstanceIDListenerService extends InstanceIDListenerService {

    @Override
    public void onTokenRefresh() {
        // Reruns registration when the token changes, so the new token is registered on the API
        // and stored again.
        super.onTokenRefresh();
        // The stored flag would make the registration skip the new token.
        getSharedPreferences(LtpRegistrationIntentService.REGISTRATION_SERVICE_PREFS_NAME, MODE_PRIVATE).edit()
                .remove(LtpRegistrationIntentService.REGISTRATION_SERVICE_PREFS_STORED).apply();
        //Start GCM registration process:
        Intent intent = new Intent(this, LtpRegistrationIntentService.class);
        startService(intent);
    }
}

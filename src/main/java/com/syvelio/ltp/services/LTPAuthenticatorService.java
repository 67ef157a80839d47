/*
 * Binds each client to a newly created LTPAuthenticator and returns that authenticator's binder.
 */
package com.syvelio.ltp.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.syvelio.ltp.LTPAuthenticator;

public class LTPAuthenticatorService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        LTPAuthenticator authenticator = new LTPAuthenticator(this);
        return authenticator.getIBinder();
    }
}

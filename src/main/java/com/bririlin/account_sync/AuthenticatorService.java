/*
 * Bound service that, on each bind, builds a new AccountAuthenticator around this service and
 * hands its binder to the caller.
 */
package com.bririlin.account_sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import account.AccountAuthenticator;

public class AuthenticatorService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        AccountAuthenticator authenticator = new AccountAuthenticator(this);
        return authenticator.getIBinder();
    }
}

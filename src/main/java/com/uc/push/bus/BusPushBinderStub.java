/*
 * Receives subscribe calls over Binder and hands them to a subclass. onTransact checks the
 * interface token, then reads the bus name and the callback binder in that order. It turns the
 * binder into a RemoteCallback, calls the abstract subscribe, and writes an empty success reply.
 */
package com.uc.push.bus;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import ipc2.RemoteCallback;

public abstract class BusPushBinderStub extends Binder implements IInterface {

    /**
     * Callers must write this interface token first; enforceInterface in onTransact throws a
     * SecurityException for any other token.
     */
    private static final String DESCRIPTOR = "com.uc.push.bus.IBusPushBinder";

    static final int TRANSACTION_subscribe = IBinder.FIRST_CALL_TRANSACTION;

    public BusPushBinderStub() {
        this.attachInterface(this, DESCRIPTOR);
    }


    @Override
    public IBinder asBinder() {
        return this;
    }

    public abstract void subscribe(String bus, RemoteCallback callback)
            throws RemoteException;
    
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {

        switch (code) {
        case INTERFACE_TRANSACTION: {
            reply.writeString(DESCRIPTOR);
            return true;
        }

        case TRANSACTION_subscribe: {
            data.enforceInterface(DESCRIPTOR);
            String bus;
            bus = data.readString();
            RemoteCallback callback;
            IBinder s = data.readStrongBinder();
            if (s == null) {
                callback = null;
            } else {
                // A callback that lives in this process is used directly. Any other binder is
                // wrapped in a proxy that sends one transaction per report.
                IInterface iinterface = s.queryLocalInterface("com.uc.push.bus.IBusPushHandler");
                if (iinterface != null && iinterface instanceof RemoteCallback) {
                    callback = (RemoteCallback)iinterface;
                } else {
                    callback = new BusPushHandlerProxy(s);
                }
            }
            this.subscribe(bus, callback);
            reply.writeNoException();
            return true;
        }

        }

        return super.onTransact(code, data, reply, flags);
    }
}

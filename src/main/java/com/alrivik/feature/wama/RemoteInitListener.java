/*
 * Binder interface for a no-argument init notification sent across processes. The nested Stub
 * offers asInterface to wrap an IBinder and Proxy2, whose onInit sends a call holding only the
 * interface token as the first call transaction and then waits for the reply. InitCallbackAdapter
 * calls onInit on such a listener when init succeeds, and catches anything thrown.
 */
package com.alrivik.feature.wama;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface RemoteInitListener extends IInterface {
    void onInit() throws RemoteException;

abstract class Stub extends Binder implements RemoteInitListener {
    public static final int STUB_VERSION;

    static {
        STUB_VERSION = 0;
    }

    /** Wraps a binder as RemoteInitListener: the object itself when it lives in this process, else a Proxy2 that
     * sends each call through it. */
    public static RemoteInitListener asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        // A non-null result means the binder was attached in this process under this descriptor,
        // so it is used directly without marshalling.
        IInterface local = obj.queryLocalInterface("com.alrivik.feature.wama.IRemoteInitListener");
        if (local instanceof RemoteInitListener) {
            return (RemoteInitListener) local;
        }
        return new Proxy2(obj);
    }

    static class Proxy2 implements RemoteInitListener {
        private IBinder remote;
        Proxy2(IBinder stub) {
            this.remote = stub;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        @Override
        public void onInit() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.alrivik.feature.wama.IRemoteInitListener");
                // There are no arguments, so the token alone makes up the request; flags 0 blocks
                // until the other side replies.
                boolean _status = this.remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
                if (!_status) {
                    int stubVersion = RemoteInitListener.Stub.STUB_VERSION;
                }
                // Surfaces here any exception that the receiver wrote into the reply.
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }
}
}

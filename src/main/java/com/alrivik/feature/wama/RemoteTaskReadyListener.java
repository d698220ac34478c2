/*
 * Binder interface for a no-argument ready signal sent across processes. Stub is the receiving
 * side: it attaches itself under the descriptor, and onTransact turns transaction 1 into onReady.
 * asInterface returns the local object or a Proxy, whose onReady sends only the interface token
 * and waits for the reply. TaskReadyCallbackAdapter calls onReady when its manifest callback is
 * cancelled.
 */
package com.alrivik.feature.wama;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface RemoteTaskReadyListener extends IInterface {
    void onReady() throws RemoteException;

abstract class Stub extends Binder implements RemoteTaskReadyListener {
    public static final int STUB_VERSION;

    static {
        STUB_VERSION = 0;
    }

    public Stub() {
        super();
        // Attaching under this descriptor lets queryLocalInterface find this object in the same
        // process, so no parcel is built there.
        this.attachInterface(this, "com.alrivik.feature.wama.IRemoteTaskReadyListener");
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == 1) {
            // Even with no arguments, the token is checked so that a call meant for another
            // interface is rejected.
            data.enforceInterface("com.alrivik.feature.wama.IRemoteTaskReadyListener");
            // Only marshalled calls arrive here; a same-process caller that got this object from
            // asInterface calls onReady directly.
            this.onReady();
            reply.writeNoException();
            return true;
        } else if (code == 1598968902) {
            // Replies with the descriptor string so a caller can learn which interface this binder
            // serves.
            reply.writeString("com.alrivik.feature.wama.IRemoteTaskReadyListener");
            return true;
        } else {
            return super.onTransact(code, data, reply, flags);
        }
    }

    /** Wraps a binder as RemoteTaskReadyListener: the object itself when it lives in this process, else a Proxy that
     * sends each call through it. */
    public static RemoteTaskReadyListener asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        // A hit means the binder lives in this process under this descriptor and can be used
        // directly.
        IInterface local = obj.queryLocalInterface("com.alrivik.feature.wama.IRemoteTaskReadyListener");
        if (local instanceof RemoteTaskReadyListener) {
            return (RemoteTaskReadyListener) local;
        }
        return new Proxy(obj);
    }

    private static class Proxy implements RemoteTaskReadyListener {
        private IBinder remote;

        Proxy(IBinder stub) {
            remote = stub;
        }

        @Override
        public void onReady() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.alrivik.feature.wama.IRemoteTaskReadyListener");
                // FIRST_CALL_TRANSACTION equals 1, matching the code == 1 branch; flags 0 waits
                // for the reply.
                boolean _status = remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
                if (!_status) {
                    int stubVersion = Stub.STUB_VERSION;
                }
                // Surfaces here an exception recorded by the receiving side.
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }
    }
}
}

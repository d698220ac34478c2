/*
 * Binder interface that carries a compute result across processes: a key, a boolean and a map. The
 * nested Stub offers asInterface, which turns an IBinder into a RemoteComputeCallback, and Proxy2,
 * which marshals onResult into a Parcel and sends it as the first call transaction. The sender and
 * the receiver must agree on the token string and on the write order: key, result as an int, then
 * the map.
 */
package com.alrivik.feature.wama;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

public interface RemoteComputeCallback extends IInterface {
    void onResult(String key, boolean result, Map filtConfig) throws RemoteException;

abstract class Stub extends Binder implements RemoteComputeCallback {
    public static final int STUB_VERSION;

    static {
        STUB_VERSION = 0;
    }

    /** Wraps a binder as RemoteComputeCallback: the object itself when it lives in this process, else a Proxy2 that
     * sends each call through it. */
    public static RemoteComputeCallback asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        // queryLocalInterface gives back an object only when one was attached in this process
        // under the same descriptor; otherwise calls must be marshalled through Proxy2.
        IInterface local = obj.queryLocalInterface("com.alrivik.feature.wama.IRemoteComputeCallback");
        if (local instanceof RemoteComputeCallback) {
            return (RemoteComputeCallback) local;
        }
        return new Proxy2(obj);
    }

    static class Proxy2 implements RemoteComputeCallback {
        private IBinder remote;

        Proxy2(IBinder stub) {
            remote = stub;
        }

        @Override
        public void onResult(String key, boolean result, Map filtConfig) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.alrivik.feature.wama.IRemoteComputeCallback");
                data.writeString(key);
                // The boolean travels as an int, so true is written as 1 and false as 0.
                data.writeInt(result ? 1 : 0);
                data.writeMap(filtConfig);
                // Flags 0 makes this a blocking two-way call, so the thread waits for the reply
                // before readException runs.
                boolean _status = remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
                if (!_status) {
                    int stubVersion = Stub.STUB_VERSION;
                }
                // readException rethrows here any exception that the receiver wrote into the
                // reply, so failures in the other process surface to the caller.
                reply.readException();
            } finally {
                // Recycling both parcels in finally returns them to the pool even when transact
                // throws.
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

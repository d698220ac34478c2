/*
 * Binder interface that returns either a DAI result map or an error code with a message across
 * processes. Stub is the receiving side: it attaches itself under the descriptor, and onTransact
 * maps transaction 1 to onDAIResult and 2 to onError, reading fields in the order the Proxy writes
 * them. asInterface gives callers in the same process the object itself and wraps any other binder
 * in a Proxy. Any change to a code or a field order has to be made in both the Proxy and
 * onTransact.
 */
package com.alrivik.feature.wama;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;

public interface RemoteQuarkDAICallback extends IInterface {
    void onDAIResult(Map output) throws RemoteException;

    void onError(int i, String info) throws RemoteException;

abstract class Stub extends Binder implements RemoteQuarkDAICallback {
    public static final int STUB_VERSION;

    static {
        STUB_VERSION = 0;
    }

    public Stub() {
        super();
        // Attaching under this descriptor is what allows queryLocalInterface to return this object
        // to callers in the same process.
        this.attachInterface(this, "com.alrivik.feature.wama.IRemoteQuarkDAICallback");
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == 1) {
            // Throws SecurityException if the parcel's leading token is not this descriptor,
            // before the map is read.
            data.enforceInterface("com.alrivik.feature.wama.IRemoteQuarkDAICallback");
            // The class loader of this class is passed so that map values of app-defined
            // Parcelable types can be recreated.
            HashMap collector = data.readHashMap(this.getClass().getClassLoader());
            this.onDAIResult(collector);
            // A successful reply header lets the Proxy's readException return without throwing.
            reply.writeNoException();
            return true;
        } else if (code == 2) {
            // The error case reads the int first and the string second, mirroring the Proxy's
            // onError.
            data.enforceInterface("com.alrivik.feature.wama.IRemoteQuarkDAICallback");
            int code3 = data.readInt();
            String info = data.readString();
            this.onError(code3, info);
            reply.writeNoException();
            return true;
        } else if (code == 1598968902) {
            // Answers a descriptor query with the token string and no exception header.
            reply.writeString("com.alrivik.feature.wama.IRemoteQuarkDAICallback");
            return true;
        } else {
            // Codes not handled here go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    /** Wraps a binder as RemoteQuarkDAICallback: the object itself when it lives in this process, else a Proxy that
     * sends each call through it. */
    public static RemoteQuarkDAICallback asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface local = obj.queryLocalInterface("com.alrivik.feature.wama.IRemoteQuarkDAICallback");
        if (local instanceof RemoteQuarkDAICallback) {
            return (RemoteQuarkDAICallback) local;
        }
        return new Proxy(obj);
    }

    private static class Proxy implements RemoteQuarkDAICallback {
        private IBinder remote;

        Proxy(IBinder stub) {
            remote = stub;
        }

        @Override
        public void onDAIResult(Map output) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.alrivik.feature.wama.IRemoteQuarkDAICallback");
                // writeMap flattens the map's entries into the parcel; the receiver rebuilds them
                // as a HashMap.
                data.writeMap(output);
                boolean _status = remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
                if (!_status) {
                    int stubVersion = Stub.STUB_VERSION;
                }
                // Rethrows locally an exception that the receiver wrote into the reply; the
                // finally block still recycles both parcels.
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

        @Override
        public void onError(int errorCode, String errorMessage) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.alrivik.feature.wama.IRemoteQuarkDAICallback");
                data.writeInt(errorCode);
                data.writeString(errorMessage);
                // Code 2 routes to the error branch of onTransact, which expects the int before
                // the string.
                boolean _status = remote.transact(2, data, reply, 0);
                if (!_status) {
                    int stubVersion = Stub.STUB_VERSION;
                }
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }
}
}

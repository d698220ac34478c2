/*
 * Binder interface that reports preload progress for a named task across processes. Stub receives
 * the calls: transaction 1 goes to onPreloadComplete, 2 goes to onPreloadError, and 3 reads a task
 * name and calls onPreloadStart on the callback field of PreloadCallbackAdapter, the type this
 * Stub is cast to. The Proxy sends only codes 1 and 2, each carrying just the interface token and
 * one string. asInterface picks the local object or a Proxy.
 */
package com.alrivik.feature.wama;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.alrivik.feature.wama.callback.MNNCVPreloadCallback;

public interface RemotePreloadMNNCallback extends IInterface {
    void onPreloadComplete(String taskName) throws RemoteException;

    void onPreloadError(String taskName) throws RemoteException;

abstract class Stub extends Binder implements RemotePreloadMNNCallback {
    public static final int STUB_VERSION;

    static {
        STUB_VERSION = 0;
    }

    public Stub() {
        super();
        // Registering under the descriptor lets queryLocalInterface in asInterface find this
        // object, so callers in the same process avoid marshalling.
        this.attachInterface(this, "com.alrivik.feature.wama.IRemotePreloadMNNCallback");
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case FIRST_CALL_TRANSACTION: {
                // Every data-bearing case checks the token first and throws SecurityException if
                // the parcel was written for another interface.
                data.enforceInterface("com.alrivik.feature.wama.IRemotePreloadMNNCallback");
                String taskName = data.readString();
                this.onPreloadComplete(taskName);
                // Marks success so the sender's readException returns normally.
                reply.writeNoException();
                return true;
            }
            case 2: {
                data.enforceInterface("com.alrivik.feature.wama.IRemotePreloadMNNCallback");
                String taskName = data.readString();
                this.onPreloadError(taskName);
                reply.writeNoException();
                return true;
            }
            case 3: {
                data.enforceInterface("com.alrivik.feature.wama.IRemotePreloadMNNCallback");
                String taskName = data.readString();
                // This case requires the receiving object to be a PreloadCallbackAdapter, since it
                // is cast before use; a null callback skips the start event, but the reply is
                // still marked successful.
                MNNCVPreloadCallback callbackAdapter = ((PreloadCallbackAdapter) this).callback;
                if (callbackAdapter != null) {
                    callbackAdapter.onPreloadStart(taskName);
                }
                reply.writeNoException();
                return true;
            }
            case INTERFACE_TRANSACTION: {
                // Replies with the descriptor string alone, with no exception header.
                reply.writeString("com.alrivik.feature.wama.IRemotePreloadMNNCallback");
                return true;
            }
            default: {
                // Codes not handled above go to Binder's default handling, which returns false for
                // unknown ones.
                return super.onTransact(code, data, reply, flags);
            }
        }
    }

    /** Wraps a binder as RemotePreloadMNNCallback: the object itself when it lives in this process, else a Proxy that
     * sends each call through it. */
    public static RemotePreloadMNNCallback asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface local = obj.queryLocalInterface("com.alrivik.feature.wama.IRemotePreloadMNNCallback");
        if (local instanceof RemotePreloadMNNCallback) {
            return (RemotePreloadMNNCallback) local;
        }
        return new Proxy(obj);
    }

    private static class Proxy implements RemotePreloadMNNCallback {
        private IBinder remote;

        Proxy(IBinder stub) {
            remote = stub;
        }

        @Override
        public void onPreloadError(String taskName) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.alrivik.feature.wama.IRemotePreloadMNNCallback");
                data.writeString(taskName);
                // Code 2 must match case 2 in onTransact, which reads exactly one string after the
                // token.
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

        @Override
        public IBinder asBinder() {
            return remote;
        }

        @Override
        public void onPreloadComplete(String libName) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.alrivik.feature.wama.IRemotePreloadMNNCallback");
                data.writeString(libName);
                // The request has the same shape as onPreloadError's, so only the code 1 tells the
                // receiver which method to run.
                boolean _status = remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
                if (!_status) {
                    int stubVersion = Stub.STUB_VERSION;
                }
                // Rethrows here any exception that the receiver recorded in the reply.
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }
}
}

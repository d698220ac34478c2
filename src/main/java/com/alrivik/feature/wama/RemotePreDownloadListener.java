/*
 * Binder interface that reports, across processes, whether a pre-download finished for a module.
 * Stub is the receiving end: its constructor attaches it under the descriptor, onTransact decodes
 * transaction 1 into onPreDownload, and asInterface returns the local object or a Proxy. The Proxy
 * writes the token, then the result as an int, then the module name, and this order must match the
 * reads in onTransact. MultiProcessPreDownloadListener extends Stub on the receiving side, and
 * PreDownloadCallbackAdapter calls onPreDownload on the sending side.
 */
package com.alrivik.feature.wama;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface RemotePreDownloadListener extends IInterface {
    void onPreDownload(boolean result, String moduleName) throws RemoteException;

abstract class Stub extends Binder implements RemotePreDownloadListener {
    public static final int STUB_VERSION;

    static {
        STUB_VERSION = 0;
    }

    public Stub() {
        super();
        // Registering under the descriptor is what lets asInterface return this object directly to
        // callers in the same process.
        this.attachInterface(this, "com.alrivik.feature.wama.IRemotePreDownloadListener");
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == 1) {
            // Rejects a parcel whose leading token is not this descriptor before reading any
            // field.
            data.enforceInterface("com.alrivik.feature.wama.IRemotePreDownloadListener");
            // Any non-zero int reads as true, so the Proxy's 1 becomes true and its 0 becomes
            // false.
            boolean _arg0 = data.readInt() != 0;
            String moduleName = data.readString();
            // Reached only for calls marshalled through a binder; callers in the same process that
            // got this object from asInterface call onPreDownload directly.
            this.onPreDownload(_arg0, moduleName);
            reply.writeNoException();
            return true;
        } else if (code == 1598968902) {
            // Replies with the descriptor string and no exception header, so a caller can learn
            // which interface this binder serves.
            reply.writeString("com.alrivik.feature.wama.IRemotePreDownloadListener");
            return true;
        } else {
            // Any other code goes to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
    }

    /** Wraps a binder as RemotePreDownloadListener: the object itself when it lives in this process, else a Proxy that
     * sends each call through it. */
    public static RemotePreDownloadListener asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface local = obj.queryLocalInterface("com.alrivik.feature.wama.IRemotePreDownloadListener");
        if (local instanceof RemotePreDownloadListener) {
            return (RemotePreDownloadListener) local;
        }
        return new Proxy(obj);
    }

    private static class Proxy implements RemotePreDownloadListener {
        private IBinder remote;

        Proxy(IBinder stub) {
            remote = stub;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        @Override
        public void onPreDownload(boolean result, String moduleName) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.alrivik.feature.wama.IRemotePreDownloadListener");
                data.writeInt(result ? 1 : 0);
                data.writeString(moduleName);
                // FIRST_CALL_TRANSACTION equals 1, so this lands in the code == 1 branch of
                // onTransact.
                boolean _status = remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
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

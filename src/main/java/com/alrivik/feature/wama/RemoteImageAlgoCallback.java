/*
 * Binder interface that carries image-algorithm results and errors for a task id between
 * processes. The nested Stub is the receiving side: it attaches itself under the descriptor
 * string, and onTransact reads each incoming Parcel in the order the Proxy wrote it and then calls
 * the abstract onImageAlgoResult or onError. asInterface hands out the local object or a Proxy.
 * Transaction 1 is the result and 2 is the error, and the Proxy and onTransact must keep these
 * codes and field orders identical.
 */
package com.alrivik.feature.wama;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

public interface RemoteImageAlgoCallback extends IInterface {
    void onImageAlgoResult(String waMaTaskId, Map input, Map output) throws RemoteException;

    void onError(String waMaTaskId, int i, String info) throws RemoteException;

abstract class Stub extends Binder implements RemoteImageAlgoCallback {
    public static final int STUB_VERSION;

    static {
        STUB_VERSION = 0;
    }

    public Stub() {
        super();
        // Attaching under the descriptor lets queryLocalInterface find this object, so callers in
        // the same process skip marshalling entirely.
        this.attachInterface(this, "com.alrivik.feature.wama.IRemoteImageAlgoCallback");
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case 1: {
                // enforceInterface checks the token that the Proxy wrote first and throws
                // SecurityException on a mismatch, before any field is read.
                data.enforceInterface("com.alrivik.feature.wama.IRemoteImageAlgoCallback");
                String taskId = data.readString();
                // Maps are read with this class's loader so that values of app classes can be
                // unparcelled; the two reads must stay in the order input then output, as the
                // Proxy writes them.
                Map input = data.readHashMap(this.getClass().getClassLoader());
                Map output = data.readHashMap(this.getClass().getClassLoader());
                this.onImageAlgoResult(taskId, input, output);
                // Marking the reply as successful lets the Proxy's readException return normally.
                reply.writeNoException();
                return true;
            }
            case 2: {
                data.enforceInterface("com.alrivik.feature.wama.IRemoteImageAlgoCallback");
                String taskId = data.readString();
                int code2 = data.readInt();
                String info = data.readString();
                this.onError(taskId, code2, info);
                reply.writeNoException();
                return true;
            }
            // Answers a descriptor query with the token string and no exception header.
            case INTERFACE_TRANSACTION: {
                reply.writeString("com.alrivik.feature.wama.IRemoteImageAlgoCallback");
                return true;
            }
            default: {
                // Codes not listed fall through to Binder's default handling, which returns false
                // for codes it does not handle.
                return super.onTransact(code, data, reply, flags);
            }
        }
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    /** Wraps a binder as RemoteImageAlgoCallback: the object itself when it lives in this process, else a Proxy that
     * sends each call through it. */
    public static RemoteImageAlgoCallback asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface local = obj.queryLocalInterface("com.alrivik.feature.wama.IRemoteImageAlgoCallback");
        if (local instanceof RemoteImageAlgoCallback) {
            return (RemoteImageAlgoCallback) local;
        }
        return new Proxy(obj);
    }

    private static class Proxy implements RemoteImageAlgoCallback {
        private IBinder remote;

        Proxy(IBinder stub) {
            remote = stub;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        @Override
        public void onImageAlgoResult(String waMaTaskId, Map input, Map output) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.alrivik.feature.wama.IRemoteImageAlgoCallback");
                data.writeString(waMaTaskId);
                data.writeMap(input);
                data.writeMap(output);
                // FIRST_CALL_TRANSACTION equals 1, which matches case 1 in onTransact.
                boolean _status = remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
                if (!_status) {
                    int stubVersion = Stub.STUB_VERSION;
                }
                // Rethrows on this side an exception recorded by the receiver; the try/finally
                // still recycles both parcels.
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public void onError(String waMaTaskId, int code, String info) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.alrivik.feature.wama.IRemoteImageAlgoCallback");
                data.writeString(waMaTaskId);
                data.writeInt(code);
                data.writeString(info);
                // Code 2 selects case 2 in onTransact, which reads the task id, the int code and
                // the info in this same order.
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

/*
 * Defines a three-method Binder interface for init progress together with the plumbing that
 * carries it between processes. The receiving side subclasses Stub, whose onTransact reads a call
 * code and any argument and invokes the matching method; the sending side gets a Proxy2 from
 * asInterface, which writes the interface token and arguments into a Parcel and makes a blocking
 * transact. Both sides must agree on DESCRIPTOR and on codes 1, 2 and 3 for onSuccess, onError and
 * onComplete.
 */
package com.alrivik.feature.wama;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface RemoteWalleInitListener extends IInterface {
    void onSuccess() throws RemoteException;
    void onError(String reason)throws RemoteException;
    void onComplete()throws RemoteException;

    abstract class Stub extends Binder implements RemoteWalleInitListener{
        /**
         * Written as the interface token by each proxy call and checked by enforceInterface in
         * onTransact, so a parcel built for another interface is rejected; queryLocalInterface
         * also matches on it.
         */
        private static final String DESCRIPTOR = "com.alrivik.feature.wama.IRemoteWalleProcessInitListener";
        public static final int DEFAULT_CODE = 0;
        public Stub(){
            // Registers this object under DESCRIPTOR so queryLocalInterface in asInterface returns
            // it directly to callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Answers the standard descriptor query that IBinder.getInterfaceDescriptor
                    // sends.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case DEFAULT_CODE + 1:
                    data.enforceInterface(DESCRIPTOR);
                    onSuccess();
                    reply.writeNoException();
                    return true;
                case DEFAULT_CODE + 2:
                    data.enforceInterface(DESCRIPTOR);
                    // The reason is read from the position where Proxy2.onError wrote it, right
                    // after the token.
                    onError(data.readString());
                    reply.writeNoException();
                    return true;
                case DEFAULT_CODE + 3:
                    data.enforceInterface(DESCRIPTOR);
                    onComplete();
                    reply.writeNoException();
                    return true;
            }
            // Any other code goes to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /** Wraps a binder as RemoteWalleInitListener: the object itself when it lives in this process, else a Proxy2 that
         * sends each call through it. */
        public static RemoteWalleInitListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof RemoteWalleInitListener) {
                return (RemoteWalleInitListener) local;
            }
            return new Proxy2(obj);
        }

        private static class Proxy2 implements RemoteWalleInitListener{
            private IBinder remote;

            Proxy2(IBinder remote){
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onSuccess() throws RemoteException{
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes the call synchronous, so this waits until the other side's
                    // onTransact returns and its reply can be read.
                    if (!this.remote.transact(DEFAULT_CODE + 1, _data, _reply, 0)) {
                        int unused = Stub.DEFAULT_CODE;
                    }
                    // Rethrows here an exception the other side recorded in the reply; after
                    // writeNoException it returns normally.
                    _reply.readException();
                } finally {
                    // Parcels come from a shared pool and are given back even when the call
                    // throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onError(String reason) throws RemoteException{
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(reason);
                    if (!this.remote.transact(DEFAULT_CODE + 2, _data, _reply, 0)) {
                        int unused = Stub.DEFAULT_CODE;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onComplete() throws RemoteException{
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.remote.transact(DEFAULT_CODE + 3, _data, _reply, 0)) {
                        int unused = Stub.DEFAULT_CODE;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}

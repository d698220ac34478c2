/*
 * Defines a Binder interface that delivers a prediction result or an error, with a Stub that
 * decodes incoming calls and a Proxy2 that encodes outgoing ones. Code 1 carries an optional
 * WAMAResult as a presence flag followed by its parcelled form; code 2 carries an int error code
 * and a string message. Each proxy method writes the token and arguments in the exact order the
 * stub reads them, so a change to one side needs the same change on the other.
 */
package com.alrivik.feature.wama;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.alrivik.feature.wama.callback.WAMAResult;

public interface RemoteWamaCallback extends IInterface {

    void onResult(WAMAResult result) throws RemoteException;
    void onError(int errorCode, String message) throws RemoteException;


    abstract class Stub extends Binder implements RemoteWamaCallback{
        public static final int DEFAULT_CODE = 0;

        public Stub(){
            // Lets asInterface hand back this object directly when caller and stub share a
            // process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Must be the same on both ends: proxies write it as the token and onTransact enforces it.
         */
        private static final String DESCRIPTOR = "com.alrivik.feature.wama.IRemoteWamaCallback";

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case DEFAULT_CODE + 1:
                    data.enforceInterface(DESCRIPTOR);
                    WAMAResult out;
                    // A flag of 0 means the sender passed null, so onResult gets null and no
                    // WAMAResult is read.
                    if (data.readInt() != 0) {
                        out = WAMAResult.CREATOR.createFromParcel(data);
                    } else {
                        out = null;
                    }
                    onResult(out);
                    reply.writeNoException();
                    return true;
                case DEFAULT_CODE + 2:
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the int is read before the
                    // string, matching the write order in Proxy2.onError.
                    onError(data.readInt(),data.readString());
                    reply.writeNoException();
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        /** Wraps a binder as RemoteWamaCallback: the object itself when it lives in this process, else a Proxy2 that
         * sends each call through it. */
        public static RemoteWamaCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof RemoteWamaCallback) {
                return (RemoteWamaCallback) local;
            }
            return new Proxy2(obj);
        }

        private static class Proxy2 implements  RemoteWamaCallback{
            private IBinder remote;

            Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public void onResult(WAMAResult result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Example: a non-null result is sent as 1 followed by what its writeToParcel
                    // writes; null is sent as just 0, which the stub turns back into null.
                    if (result != null) {
                        _data.writeInt(1);
                        result.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (!this.remote.transact(DEFAULT_CODE + 1, _data, _reply, 0)) {
                        int unused = Stub.DEFAULT_CODE;
                    }
                    // Rethrows an exception the receiving side reported; flags 0 above make
                    // transact wait for this reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onError(int errorCode, String message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(errorCode);
                    _data.writeString(message);
                    if (!this.remote.transact(DEFAULT_CODE + 2, _data, _reply, 0)) {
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

/*
 * Defines the Binder callback through which an upload session reports record events, progress and
 * state changes to another process. Stub is the receiving side: onTransact checks the interface
 * token, reads the scalar arguments for each transaction code and calls the matching method.
 * Proxy2 is the sending side: it writes the same arguments in the same order and calls transact on
 * the remote binder. Records travel only back: the receiver builds a fresh FileUploadRecord, the
 * callback fills it, and the reply carries it behind a presence flag that the proxy reads to
 * refresh the caller's object.
 */
package com.uc.framework.fileupdown.upload;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Every method declares RemoteException because the proxy implementation forwards each call
 * synchronously to another process.
 */
public interface SessionCallback extends IInterface {
    void onCreated(FileUploadRecord record) throws RemoteException;

    void onStateChanged(int status) throws RemoteException;

    void onWarning(FileUploadRecord record, int errorCode, String message) throws RemoteException;

    void onStarted(FileUploadRecord record) throws RemoteException;

    void onCompleted(FileUploadRecord record) throws RemoteException;

    void onProgress(FileUploadRecord record, long current, long total) throws RemoteException;

    void onCancelled(FileUploadRecord record) throws RemoteException;

    void onFailed(FileUploadRecord record, int errorCode, String message) throws RemoteException;

    /**
     * Receiving base class: subclasses supply the eight callback methods, and this class
     * unmarshals incoming transactions and dispatches them.
     */
    abstract class Stub extends android.os.Binder implements SessionCallback {
        public Stub() {
            // Registers this object as the local implementation for the descriptor, so a
            // same-process lookup for that descriptor returns it directly without marshalling.
            this.attachInterface(this, "com.uc.framework.fileupdown.upload.ISessionCallback");
        }

        @Override
        public IBinder asBinder() {
            // The stub is itself the binder that is handed to the remote side.
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
                throws RemoteException {
            // Codes in this range must carry the descriptor token written by writeInterfaceToken,
            // and enforceInterface throws SecurityException on a mismatch. Codes above the range
            // skip the check.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface("com.uc.framework.fileupdown.upload.ISessionCallback");
            }
            switch (code) {
                // Answers a descriptor query by writing the descriptor string; this code lies
                // above the checked range, so no token is read first.
                case 1598968902: {
                    reply.writeString("com.uc.framework.fileupdown.upload.ISessionCallback");
                    return true;
                }
                case 1: {
                    // The record is not read from data: a fresh instance is passed to the callback
                    // as an out-parameter, and whatever the callback sets on it is sent back.
                    FileUploadRecord _arg0 = new FileUploadRecord();
                    this.onCreated(_arg0);
                    reply.writeNoException();
                    // Writes a 1 and then the record fields, which is the layout the proxy checks
                    // with readInt before calling readFromParcel.
                    ParcelHelper.writeParcelable(reply, _arg0, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case 2: {
                    FileUploadRecord _arg0 = new FileUploadRecord();
                    // Reads the two longs in the proxy's write order, current first and then
                    // total; swapping them would exchange progress and size.
                    long _arg1 = data.readLong();
                    long _arg2 = data.readLong();
                    this.onProgress(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    ParcelHelper.writeParcelable(reply, _arg0, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case 3: {
                    FileUploadRecord _arg0 = new FileUploadRecord();
                    this.onStarted(_arg0);
                    reply.writeNoException();
                    ParcelHelper.writeParcelable(reply, _arg0, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case 4: {
                    FileUploadRecord _arg0 = new FileUploadRecord();
                    // Reads the error code and then the message, the order in which
                    // Proxy2.onFailed writes them.
                    int _arg1 = data.readInt();
                    String _arg2 = data.readString();
                    this.onFailed(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    ParcelHelper.writeParcelable(reply, _arg0, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case 5: {
                    FileUploadRecord _arg0 = new FileUploadRecord();
                    int _arg1 = data.readInt();
                    String _arg2 = data.readString();
                    // Uses the same layout as onFailed, an int followed by a string, under its own
                    // code.
                    this.onWarning(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    ParcelHelper.writeParcelable(reply, _arg0, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case 6: {
                    FileUploadRecord _arg0 = new FileUploadRecord();
                    this.onCompleted(_arg0);
                    reply.writeNoException();
                    ParcelHelper.writeParcelable(reply, _arg0, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case 7: {
                    FileUploadRecord _arg0 = new FileUploadRecord();
                    this.onCancelled(_arg0);
                    reply.writeNoException();
                    ParcelHelper.writeParcelable(reply, _arg0, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case 8: {
                    // This is the only transaction without a record, so the reply holds just the
                    // no-exception marker and no presence flag.
                    int _arg0 = data.readInt();
                    this.onStateChanged(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes fall through to the Binder default, which handles the framework's own
            // codes and reports the rest as unhandled.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Sending side: each call is marshalled into a Parcel, and transact blocks until the
         * remote Stub has run the callback.
         */
        static class Proxy2 implements SessionCallback {
            private IBinder remoteBinder;

            Proxy2(IBinder remote) {
                this.remoteBinder = remote;
            }

            @Override
            public IBinder asBinder() {
                return remoteBinder;
            }

            @Override
            public void onCreated(FileUploadRecord record) throws RemoteException {
                // Both parcels come from the pool and are recycled in finally, so they are
                // returned even when transact or readException throws.
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.uc.framework.fileupdown.upload.ISessionCallback");
                    // Flags 0 makes the call synchronous, which this exchange needs because the
                    // reply carries the filled record back.
                    remoteBinder.transact(1, data, reply, 0);
                    // Rethrows any exception the remote callback reported, before any record data
                    // is read.
                    reply.readException();
                    // A 0 flag means the receiver sent no record, so the caller's object stays
                    // unchanged. A non-zero flag fills record in place, so record must be
                    // non-null.
                    if (reply.readInt() != 0) {
                        record.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onStateChanged(int stateCode) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.uc.framework.fileupdown.upload.ISessionCallback");
                    // Only the state code travels; this matches the record-free layout of case 8.
                    data.writeInt(stateCode);
                    remoteBinder.transact(8, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onWarning(FileUploadRecord record, int errorCode, String message) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.uc.framework.fileupdown.upload.ISessionCallback");
                    // Writes the error code and then the message, the order case 5 reads them
                    // back.
                    data.writeInt(errorCode);
                    data.writeString(message);
                    remoteBinder.transact(5, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        record.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onStarted(FileUploadRecord record) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.uc.framework.fileupdown.upload.ISessionCallback");
                    remoteBinder.transact(3, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        record.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onCompleted(FileUploadRecord record) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.uc.framework.fileupdown.upload.ISessionCallback");
                    remoteBinder.transact(6, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        record.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onProgress(FileUploadRecord record, long current, long total) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.uc.framework.fileupdown.upload.ISessionCallback");
                    // Writes current before total, matching the two readLong calls in case 2.
                    data.writeLong(current);
                    data.writeLong(total);
                    remoteBinder.transact(2, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        record.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onCancelled(FileUploadRecord record) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.uc.framework.fileupdown.upload.ISessionCallback");
                    remoteBinder.transact(7, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        record.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onFailed(FileUploadRecord record, int errorCode, String message) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.uc.framework.fileupdown.upload.ISessionCallback");
                    data.writeInt(errorCode);
                    data.writeString(message);
                    // Uses code 4, the case that reads an int and a string and then calls
                    // onFailed.
                    remoteBinder.transact(4, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        record.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Writes a nullable Parcelable as a presence flag followed by its contents; the proxy methods
     * read this back with readInt and readFromParcel.
     */
    class ParcelHelper {
        static void writeParcelable(android.os.Parcel parcel, android.os.Parcelable parcelable, int flags) {
            // A null writes only 0; a record writes 1 followed by its writeToParcel output.
            if (parcelable != null) {
                parcel.writeInt(1);
                parcelable.writeToParcel(parcel, flags);
            } else {
                parcel.writeInt(0);
            }
        }
    }
}

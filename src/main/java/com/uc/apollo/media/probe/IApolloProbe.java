/*
 * Defines the binder interface of a probe: eight operations that configure, start, query, stop and
 * release it and register info and statistics listeners. Stub decodes incoming transactions and
 * dispatches them to the implementation, while Proxy encodes calls for a probe in another process.
 * The two agree on a transaction code and argument order for each operation. Every proxy call
 * blocks until the other side replies and rethrows any exception it reported.
 */
package com.uc.apollo.media.probe;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.MelvaLor.Apollo.probe.ProbeInfo;

import java.util.Map;

public interface IApolloProbe extends IInterface {
    ProbeInfo getServerProbeInfo() throws RemoteException;

    boolean probeAsync() throws RemoteException;

    void release() throws RemoteException;

    void setDataSource(String path, Map headers) throws RemoteException;

    void setOnInfoListener(IApolloInfoListener listener) throws RemoteException;

    void setOnStatisticsListener(IApolloProbeStatisticsListener listener) throws RemoteException;

    void setOption(String key, String value) throws RemoteException;

    void stop() throws RemoteException;

    public abstract static class Stub extends Binder implements IApolloProbe {
        private static final String DESCRIPTOR = "com.uc.apollo.media.probe.IApolloProbe";
        /**
         * Transaction codes are assigned in the static block. onTransact switches on the same
         * numbers written as literals, so changing one side requires changing the other.
         */
        static final int TRANSACTION_getServerProbeInfo;
        static final int TRANSACTION_probeAsync;
        static final int TRANSACTION_release;
        static final int TRANSACTION_setDataSource;
        static final int TRANSACTION_setOnInfoListener;
        static final int TRANSACTION_setOnStatisticsListener;
        static final int TRANSACTION_setOption;
        static final int TRANSACTION_stop;

        /**
         * Attaching the descriptor lets queryLocalInterface hand back this object within the
         * process, so no parcels are used.
         */
        public Stub() {
            this.attachInterface(this, "com.uc.apollo.media.probe.IApolloProbe");
        }

        /**
         * Returns the local object when available and a Proxy otherwise; a null binder gives null.
         */
        public static IApolloProbe asInterface(IBinder obj) {
            if(obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.uc.apollo.media.probe.IApolloProbe");
                return (IApolloProbe)(iin != null && iin instanceof IApolloProbe?(IApolloProbe)iin:new IApolloProbe.Stub.Proxy(obj));
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean _result;
            // Each case checks the interface token first, so a parcel written for a different
            // interface is rejected.
            switch(code) {
                case 1:
                    data.enforceInterface("com.uc.apollo.media.probe.IApolloProbe");
                    _result = this.probeAsync();
                    reply.writeNoException();
                    // Booleans travel as an int of 1 or 0, and Proxy.probeAsync treats any
                    // non-zero value as true.
                    reply.writeInt(_result?1:0);
                    return true;
                case 2:
                    data.enforceInterface("com.uc.apollo.media.probe.IApolloProbe");
                    // Headers arrive as a HashMap whatever map type the caller passed.
                    this.setDataSource(data.readString(), data.readHashMap(this.getClass().getClassLoader()));
                    reply.writeNoException();
                    return true;
                case 3:
                    data.enforceInterface("com.uc.apollo.media.probe.IApolloProbe");
                    this.setOption(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case 4:
                    data.enforceInterface("com.uc.apollo.media.probe.IApolloProbe");
                    ProbeInfo serverProbeInfo = this.getServerProbeInfo();
                    reply.writeNoException();
                    // A leading int of 1 or 0 marks whether a ProbeInfo follows, so a null result
                    // survives the trip. Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE.
                    if(serverProbeInfo != null) {
                        reply.writeInt(1);
                        serverProbeInfo.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                case 5:
                    data.enforceInterface("com.uc.apollo.media.probe.IApolloProbe");
                    // The listener binder is turned back into an interface, and a null binder
                    // gives a null listener.
                    this.setOnInfoListener(IApolloInfoListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 6:
                    data.enforceInterface("com.uc.apollo.media.probe.IApolloProbe");
                    this.setOnStatisticsListener(IApolloProbeStatisticsListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 7:
                    data.enforceInterface("com.uc.apollo.media.probe.IApolloProbe");
                    this.stop();
                    reply.writeNoException();
                    return true;
                case 8:
                    data.enforceInterface("com.uc.apollo.media.probe.IApolloProbe");
                    this.release();
                    reply.writeNoException();
                    return true;
                // IBinder.INTERFACE_TRANSACTION: replies with the descriptor.
                case 1598968902:
                    reply.writeString("com.uc.apollo.media.probe.IApolloProbe");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        static {
            // Codes follow the order probeAsync through release, counting from
            // FIRST_CALL_TRANSACTION, which is 1. This is why the cases in onTransact run from 1
            // to 8.
            TRANSACTION_probeAsync = Stub.FIRST_CALL_TRANSACTION;
            TRANSACTION_setDataSource = Stub.FIRST_CALL_TRANSACTION + 1;
            TRANSACTION_setOption = Stub.FIRST_CALL_TRANSACTION + 2;
            TRANSACTION_getServerProbeInfo = Stub.FIRST_CALL_TRANSACTION + 3;
            TRANSACTION_setOnInfoListener = Stub.FIRST_CALL_TRANSACTION + 4;
            TRANSACTION_setOnStatisticsListener = Stub.FIRST_CALL_TRANSACTION + 5;
            TRANSACTION_stop = Stub.FIRST_CALL_TRANSACTION + 6;
            TRANSACTION_release = Stub.FIRST_CALL_TRANSACTION + 7;
        }

        /**
         * Client side for a probe in another process. Each method obtains two parcels, writes the
         * token and its arguments, transacts synchronously and recycles both parcels in finally.
         */
        private static class Proxy implements IApolloProbe {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.uc.apollo.media.probe.IApolloProbe";
            }

            public ProbeInfo getServerProbeInfo() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                ProbeInfo _result;
                try {
                    _data.writeInterfaceToken("com.uc.apollo.media.probe.IApolloProbe");
                    this.mRemote.transact(Stub.TRANSACTION_getServerProbeInfo, _data, _reply, 0);
                    _reply.readException();
                    // Reads the ProbeInfo only when the presence flag is non-zero, matching what
                    // case 4 writes.
                    if(0 != _reply.readInt()) {
                        _result = (ProbeInfo) ProbeInfo.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            public boolean probeAsync() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean _result;
                try {
                    _data.writeInterfaceToken("com.uc.apollo.media.probe.IApolloProbe");
                    this.mRemote.transact(Stub.TRANSACTION_probeAsync, _data, _reply, 0);
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * Because the transaction is synchronous, this returns only after the remote
             * onTransact has run release.
             */
            public void release() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.uc.apollo.media.probe.IApolloProbe");
                    this.mRemote.transact(Stub.TRANSACTION_release, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void setDataSource(String path, Map headers) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.uc.apollo.media.probe.IApolloProbe");
                    _data.writeString(path);
                    // The receiver reads this back with readHashMap, so it gets a HashMap.
                    _data.writeMap(headers);
                    this.mRemote.transact(Stub.TRANSACTION_setDataSource, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void setOnInfoListener(IApolloInfoListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.uc.apollo.media.probe.IApolloProbe");
                    // A null listener is sent as a null binder, which the Stub turns back into
                    // null.
                    _data.writeStrongBinder(listener != null?listener.asBinder():null);
                    this.mRemote.transact(Stub.TRANSACTION_setOnInfoListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void setOnStatisticsListener(IApolloProbeStatisticsListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.uc.apollo.media.probe.IApolloProbe");
                    _data.writeStrongBinder(listener != null?listener.asBinder():null);
                    this.mRemote.transact(Stub.TRANSACTION_setOnStatisticsListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void setOption(String key, String value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.uc.apollo.media.probe.IApolloProbe");
                    // Key is written before value, the order in which case 3 reads them.
                    _data.writeString(key);
                    _data.writeString(value);
                    this.mRemote.transact(Stub.TRANSACTION_setOption, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void stop() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.uc.apollo.media.probe.IApolloProbe");
                    this.mRemote.transact(Stub.TRANSACTION_stop, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }
        }
    }
}

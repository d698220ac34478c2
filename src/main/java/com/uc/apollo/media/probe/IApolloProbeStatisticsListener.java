package com.uc.apollo.media.probe;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

/**
 * Binder callback from the probe backend to an ApolloProbe carrying the probe's statistics map;
 * written like IApolloInfoListener (same Stub/Proxy wire pattern, one call: upload(map)).
 */
public interface IApolloProbeStatisticsListener extends IInterface {
    void upload(Map extend) throws RemoteException;

    public abstract static class Stub extends Binder implements IApolloProbeStatisticsListener {
        private static final String DESCRIPTOR = "com.uc.apollo.media.probe.IApolloProbeStatisticsListener";
        static final int TRANSACTION_upload;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IApolloProbeStatisticsListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IApolloProbeStatisticsListener ? (IApolloProbeStatisticsListener) iin : new Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    data.enforceInterface(DESCRIPTOR);
                    this.upload(data.readHashMap(this.getClass().getClassLoader()));
                    reply.writeNoException();
                    return true;
                // IBinder.INTERFACE_TRANSACTION answers a descriptor query.
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        static {
            TRANSACTION_upload = Stub.FIRST_CALL_TRANSACTION;
        }

        private static class Proxy implements IApolloProbeStatisticsListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public void upload(Map extend) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeMap(extend);
                    this.mRemote.transact(Stub.TRANSACTION_upload, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}

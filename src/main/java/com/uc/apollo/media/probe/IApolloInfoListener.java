/*
 * Defines the binder callback interface through which a probe reports info events. Its Stub
 * unpacks incoming calls and its Proxy packs them for a remote listener. Both sides must read and
 * write the arguments in the same order: two ints, a long, a string and a map.
 */
package com.uc.apollo.media.probe;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

public interface IApolloInfoListener extends IInterface {
    void onInfo(int what, int processStep, long extra2, String extra3, Map extend) throws RemoteException;

    public abstract static class Stub extends Binder implements IApolloInfoListener {
        private static final String DESCRIPTOR = "com.uc.apollo.media.probe.IApolloInfoListener";
        static final int TRANSACTION_onInfo;

        /**
         * Attaching the descriptor lets queryLocalInterface return this object directly within the
         * same process.
         */
        public Stub() {
            this.attachInterface(this, "com.uc.apollo.media.probe.IApolloInfoListener");
        }

        /**
         * Returns the local implementation when the binder lives in this process and a Proxy
         * otherwise; a null binder gives null.
         */
        public static IApolloInfoListener asInterface(IBinder obj) {
            if(obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.uc.apollo.media.probe.IApolloInfoListener");
                return (IApolloInfoListener)(iin != null && iin instanceof IApolloInfoListener?(IApolloInfoListener)iin:new IApolloInfoListener.Stub.Proxy(obj));
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
                case 1:
                    data.enforceInterface("com.uc.apollo.media.probe.IApolloInfoListener");
                    // Arguments are read in the order Proxy.onInfo writes them. readHashMap yields
                    // a HashMap or null, which the cast in ApolloProbe's listener depends on.
                    this.onInfo(data.readInt(), data.readInt(), data.readLong(), data.readString(), data.readHashMap(this.getClass().getClassLoader()));
                    reply.writeNoException();
                    return true;
                // IBinder.INTERFACE_TRANSACTION: answers a descriptor query.
                case 1598968902:
                    reply.writeString("com.uc.apollo.media.probe.IApolloInfoListener");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        static {
            TRANSACTION_onInfo = Stub.FIRST_CALL_TRANSACTION;
        }

        private static class Proxy implements IApolloInfoListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.uc.apollo.media.probe.IApolloInfoListener";
            }

            public void onInfo(int what, int processStep, long extra2, String extra3, Map extend) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.uc.apollo.media.probe.IApolloInfoListener");
                    _data.writeInt(what);
                    _data.writeInt(processStep);
                    _data.writeLong(extra2);
                    _data.writeString(extra3);
                    _data.writeMap(extend);
                    // Flags 0 make this a blocking call that waits for the reply, and
                    // readException rethrows an exception raised on the listener side. The parcels
                    // are recycled whatever happens.
                    this.mRemote.transact(Stub.TRANSACTION_onInfo, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }
        }
    }
}

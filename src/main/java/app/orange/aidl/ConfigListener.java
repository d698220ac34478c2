/*
 * Carries a namespace string and a map of values over Binder to a listener object in another
 * process. The proxy writes an interface token, the namespace and the map, then makes a
 * synchronous transaction. The stub checks the token, rebuilds the map as a HashMap and calls
 * onConfigUpdate on the concrete subclass. Its reply holds only an exception header.
 */
package app.orange.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;

public interface ConfigListener extends IInterface {

    /**
     * When this is reached through the stub, the map is a HashMap read from the Parcel, not the
     * caller's own object.
     */
    void onConfigUpdate(String ns, Map configs) throws RemoteException;

    abstract class ConfigListenerStub extends Binder implements ConfigListener {
        private static final String DESCRIPTOR = "com.taobao.orange.aidl.ParcelableConfigListener";

        public ConfigListenerStub() {
            this.attachInterface(this, ConfigListenerStub.DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String _arg0;
            HashMap _arg1;
            switch (code) {

                case TRANSACTION_onConfigUpdate:
                    data.enforceInterface(DESCRIPTOR);
                    _arg0 = data.readString();
                    // The class loader of the concrete subclass, not of this base class, creates
                    // any Parcelable or Serializable values in the map. The read fails if that
                    // loader cannot load their classes.
                    _arg1 = data.readHashMap(this.getClass().getClassLoader());
                    this.onConfigUpdate(_arg0, _arg1);
                    // No result follows; the header alone lets the proxy's readException finish
                    // the call.
                    reply.writeNoException();
                    return true;

                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class ConfigListenerProxy implements ConfigListener {
            private IBinder remote;

            ConfigListenerProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onConfigUpdate(String ns, Map configs) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(ns);
                    // Keys and values must be types that Parcel.writeValue supports, or writeMap
                    // throws before anything is sent.
                    _data.writeMap(configs);
                    // Flags 0 makes the caller wait until the listener has returned, even though
                    // no result comes back.
                    remote.transact(TRANSACTION_onConfigUpdate, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * The only code in this interface. It equals FIRST_CALL_TRANSACTION, which is 1, and both
         * processes must agree on it.
         */
        static final int TRANSACTION_onConfigUpdate = (IBinder.FIRST_CALL_TRANSACTION);
    }
}

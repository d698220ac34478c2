/*
 * Exposes a Binder lookup that turns an int argument into a `RemoteNetwork` binder across
 * processes. The `Proxy` writes the int under code 1. `Stub.onTransact` reads the int, calls the
 * implementation's `get`, and writes back the result as a strong binder. The caller side then
 * rebuilds the result with `RemoteNetwork.Stub.asInterface`.
 */
package anetwork.channel.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface RemoteNetworkGetter extends IInterface {
    /**
     * The descriptor attached here is the one checked by `queryLocalInterface` and
     * `enforceInterface` below.
     */
    abstract public static class Stub extends Binder implements RemoteNetworkGetter {

        public Stub() {
            this.attachInterface(this, "anetwork.channel.aidl.IRemoteNetworkGetter");
        }

        /**
         * A null binder gives null. A same-process object of this type is returned as is, and
         * anything else is wrapped in a `Proxy`.
         */
        public static RemoteNetworkGetter asInterface(IBinder obj_app) {

            if (obj_app == null) return null;

            IInterface obj_dll = obj_app.queryLocalInterface("anetwork.channel.aidl.IRemoteNetworkGetter");
            if (obj_dll != null && obj_dll instanceof RemoteNetworkGetter)
                return ((RemoteNetworkGetter) (obj_dll));

            return new Proxy(obj_app);
        }

        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString("anetwork.channel.aidl.IRemoteNetworkGetter");
                    return true;
                }
                case 1: {
                    data.enforceInterface("anetwork.channel.aidl.IRemoteNetworkGetter");
                    // Reads the int in the same order `Proxy.get` wrote it, right after the
                    // interface token.
                    int n = data.readInt();
                    RemoteNetwork rt = get(n);
                    reply.writeNoException();
                    // A null result is sent as a null binder. A non-null result must be a
                    // `RemoteNetwork.Stub`, or the cast throws `ClassCastException`.
                    reply.writeStrongBinder(rt != null ? (RemoteNetwork.Stub) rt : null);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements RemoteNetworkGetter {

            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return remote;
            }

            /**
             * The argument travels as a plain int under code 1.
             */
            public RemoteNetwork get(int url) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                RemoteNetwork result;
                try {
                    data.writeInterfaceToken("anetwork.channel.aidl.IRemoteNetworkGetter");
                    data.writeInt(url);
                    remote.transact(1, data, reply, 0);
                    reply.readException();
                    // The binder returned by `readStrongBinder` is turned back into a
                    // `RemoteNetwork` through `RemoteNetwork.Stub.asInterface`.
                    IBinder obj_app = reply.readStrongBinder();
                    result = RemoteNetwork.Stub.asInterface(obj_app);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }
        }
    }

    /**
     * Implemented by `Stub` subclasses and invoked from `onTransact` code 1; `Proxy` implements it
     * with a `transact` call.
     */
    RemoteNetwork get(int n) throws RemoteException;
}

/*
 * Defines a Binder IPC contract for pulling a body in chunks: `read` fills a caller buffer and
 * `isDone` reports whether the body is finished. A client gets a handler through
 * `Stub.asInterface`, which returns the same-process object directly or wraps a remote binder in
 * `Proxy`. `Proxy` marshals each call under transaction code 1 or 2. `Stub.onTransact` answers
 * those codes itself, without calling the implementation's `read` or `isDone`.
 */
package anetwork.channel.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ParcelableBodyHandler extends IInterface {

    int read(byte[] buf) throws RemoteException;

    abstract boolean isDone() throws RemoteException;





    /**
     * Attaching the descriptor in the constructor is what lets `queryLocalInterface` find this
     * object when caller and implementation share a process.
     */
    abstract public static class Stub extends Binder implements ParcelableBodyHandler {

        public Stub() {
            this.attachInterface(this, "anetwork.channel.aidl.ParcelableBodyHandler");
        }

        /**
         * Returns null for a null binder. Returns the local object when the descriptor matches and
         * the type fits. Otherwise the result is a `Proxy` that goes through `transact`.
         */
        public static ParcelableBodyHandler asInterface(IBinder obj_app) {

            if (obj_app == null) return null;

            IInterface obj_dll = obj_app.queryLocalInterface("anetwork.channel.aidl.ParcelableBodyHandler");
            if ((obj_dll != null) && (obj_dll instanceof ParcelableBodyHandler)) {
                return ((ParcelableBodyHandler) (obj_dll));
            }

            return new Proxy(obj_app);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {

            // These codes must match the ones `Proxy` passes to `transact`: 1 for `read` and 2 for
            // `isDone`.
            switch (code) {

                case INTERFACE_TRANSACTION: {
                    reply.writeString("anetwork.channel.aidl.ParcelableBodyHandler");
                    return true;
                }
                case 1: {
                    // Rejects the call unless the Parcel starts with the token that `Proxy` wrote
                    // through `writeInterfaceToken`.
                    data.enforceInterface("anetwork.channel.aidl.ParcelableBodyHandler");
                    byte[] inBuffer = data.createByteArray();

                    reply.writeNoException();
                    // reports zero bytes read and echoes the buffer back unchanged
                    reply.writeInt(0);

                    // The echoed array has the length of the one received, which `Proxy`'s
                    // `readByteArray(buf)` needs to copy it back without a length mismatch.
                    reply.writeByteArray(inBuffer);
                    return true;
                }
                case 2: {
                    data.enforceInterface("anetwork.channel.aidl.ParcelableBodyHandler");
                    reply.writeNoException();
                    // always reports the body as done
                    reply.writeInt(1);
                    return true;
                }

            }

            // Any other code, such as an unknown one, falls through to `Binder`'s default
            // handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ParcelableBodyHandler {

            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean isDone() throws RemoteException {

                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean _result;
                try {
                    data.writeInterfaceToken("anetwork.channel.aidl.ParcelableBodyHandler");

                    remote.transact(2, data, reply, 0);

                    reply.readException();
                    // Any nonzero int counts as true, so the stub's 1 means done.
                    _result = 0 != reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public int read(byte[] buf) throws RemoteException {

                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int _result;
                try {
                    data.writeInterfaceToken("anetwork.channel.aidl.ParcelableBodyHandler");

                    // The whole array goes out so the remote side can fill it; its contents come
                    // back in the reply.
                    data.writeByteArray(buf);

                    remote.transact(1, data, reply, 0);

                    reply.readException();

                    _result = reply.readInt();

                    // Copies the returned bytes into the caller's own array. `Parcel` throws if
                    // the reply length differs from `buf.length`.
                    reply.readByteArray(buf);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }
        }
    }
}

/*
 * Server-side binder skeleton for a service that verifies an APK and reports back through an
 * ApkVerifyListener. A subclass implements verify. onTransact checks the token, reads the path,
 * the type and the listener binder in that order, and hands them over.
 */
package cleaner.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ApkVerifyService extends IInterface {

    public abstract void verify(String apkPath, int type,
                                ApkVerifyListener listener)
            throws RemoteException;

    public static abstract class Stub extends Binder
            implements ApkVerifyService
    {
        public Stub()
        {
            attachInterface(this, "com.ali.money.shield.sdk.cleaner.aidl.IApkVerifyService");
        }





        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // INTERFACE_TRANSACTION is answered without a token check, since it only returns the
            // descriptor.
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.ali.money.shield.sdk.cleaner.aidl.IApkVerifyService");
                    return true;
                case FIRST_CALL_TRANSACTION: {
                    data.enforceInterface("com.ali.money.shield.sdk.cleaner.aidl.IApkVerifyService");
                    // Reads must follow the caller's write order: string, then int, then binder.
                    String apkPath = data.readString();
                    int type = data.readInt();
                    ApkVerifyListener listener;
                    // A null binder becomes a null listener, so verify can receive null here.
                    listener = ApkVerifyListener.Stub.asInterface(data.readStrongBinder());
                    verify(apkPath, type, listener);
                    // Nothing is written to reply; verify's outcome reaches the caller only
                    // through the listener.
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

    }
}

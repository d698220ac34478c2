/*
 * Declares the three callbacks of an APK verification listener and a client-side binder bridge for
 * them. Stub.asInterface turns an IBinder into a listener. An object in the same process
 * registered under the descriptor is returned as is; otherwise the binder is wrapped in Proxy2.
 * Proxy2 sends each callback as a one-way transaction: the descriptor token first, then the path
 * and any other arguments. The codes are 1 for start, 2 for failed and 3 for result, and the
 * receiving side must use the same numbers.
 */
package cleaner.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.ali.money.shield.sdk.cleaner.core.ApkEntity;

public interface ApkVerifyListener extends IInterface {

    public abstract void onVerifyStart(String apkPath)
            throws RemoteException;

    public abstract void onVerifyResult(String apkPath, int result, ApkEntity entity)
            throws RemoteException;

    public abstract void onVerifyFailed(String apkPath)
            throws RemoteException;

    public static abstract class Stub extends Binder
            implements ApkVerifyListener {

        public static ApkVerifyListener asInterface(android.os.IBinder obj) {
            // A null binder gives a null listener rather than a proxy.
            if (obj == null)
                return null;
            IInterface iin = obj.queryLocalInterface("com.ali.money.shield.sdk.cleaner.aidl.IApkVerifyListener");
            // The instanceof check keeps a local object registered under the same descriptor but
            // of another type from being cast.
            if (iin != null && (iin instanceof ApkVerifyListener))
                return (ApkVerifyListener) iin;
            else
                return new Proxy2(obj);
        }



        private static class Proxy2 implements ApkVerifyListener {

            Proxy2(IBinder remote)
            {
                this.remote = remote;
            }

            private IBinder remote;

            public void onVerifyStart(String apkPath) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    // The token written first is what the receiving side checks with
                    // enforceInterface.
                    _data.writeInterfaceToken("com.ali.money.shield.sdk.cleaner.aidl.IApkVerifyListener");
                    _data.writeString(apkPath);
                    // Code 1 means start. The call is one-way, so no reply parcel is passed and
                    // the caller does not wait for the listener.
                    remote.transact(1, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            public void onVerifyResult(String apkPath, int result, ApkEntity entity) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.ali.money.shield.sdk.cleaner.aidl.IApkVerifyListener");
                    _data.writeString(apkPath);
                    _data.writeInt(result);
                    // A 1/0 int comes before the entity so the reader can tell a null entity from
                    // a written one.
                    if(entity !=null){
                        _data.writeInt(1);
                        entity.writeToParcel(_data,0);
                    }else {
                        _data.writeInt(0);
                    }
                    // Result uses code 3 and failure uses code 2, so the order of the methods here
                    // does not follow their codes.
                    remote.transact(3, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public void onVerifyFailed(String apkPath) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.ali.money.shield.sdk.cleaner.aidl.IApkVerifyListener");
                    _data.writeString(apkPath);
                    remote.transact(2, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }

    }
}

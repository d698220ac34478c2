/*
 * Client-side proxy that forwards junk scan start and finish events to a remote listener binder.
 * Each event is a one-way transaction carrying only the interface token, with code 1 for start and
 * 2 for finish.
 */
package cleaner.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class JunkScannerListenerProxy implements JunkScannerListener {
 private IBinder remote;

 JunkScannerListenerProxy(IBinder remote) {
     this.remote = remote;
  }

 public void onStart() throws RemoteException {
     Parcel _data = Parcel.obtain();
      try {
             _data.writeInterfaceToken("com.ali.money.shield.sdk.cleaner.aidl.IJunkScannerListener");
         remote.transact(1, _data, null, IBinder.FLAG_ONEWAY);
       } finally {
            // Recycling in finally returns the pooled parcel even when transact throws
            // RemoteException.
            _data.recycle();
         }
      }

 @Override
 public IBinder asBinder() {
        return remote;
    }

 public void onFinish() throws RemoteException {
      Parcel _data = Parcel.obtain();
      try {
              _data.writeInterfaceToken("com.ali.money.shield.sdk.cleaner.aidl.IJunkScannerListener");
          remote.transact(2, _data, null, IBinder.FLAG_ONEWAY);
       } finally {
           _data.recycle();
          }
      }
    }

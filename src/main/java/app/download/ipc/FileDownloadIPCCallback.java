/*
 * Binder plumbing for a one-way callback that carries a MessageSnapshot between processes. A
 * receiver subclasses CallbackStub and implements onSnapshot, and onTransact unpacks the parcel
 * and calls it. CallbackProxy is the sending side: it writes the token, a 1/0 presence flag and
 * the snapshot, then fires the transaction without waiting for a reply. Both sides depend on the
 * same DESCRIPTOR and transaction code.
 */
package app.download.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.uc.quark.filedownloader.message.MessageSnapshot;

public interface FileDownloadIPCCallback extends IInterface {
  abstract class CallbackStub extends Binder implements FileDownloadIPCCallback {
    public CallbackStub() {
      // Registering under DESCRIPTOR lets queryLocalInterface hand back this object directly to
      // callers in the same process.
      this.attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException {
      // The token is checked only for user transaction codes, because system codes such as
      // INTERFACE_TRANSACTION carry none.
      if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
        data.enforceInterface(DESCRIPTOR);
      }
      switch (code) {
        case INTERFACE_TRANSACTION: {
          reply.writeString(DESCRIPTOR);
          return true;
        }
        case TRANSACTION_onSnapshot: {
          MessageSnapshot snapshot;
          // A leading 0 int marks a null snapshot, matching the flag the proxy writes before the
          // parcelable.
          if ((0 != data.readInt())) {
            snapshot = (MessageSnapshot) MessageSnapshot.CREATOR.createFromParcel(data);
          } else {
            snapshot = null;
          }
          this.onSnapshot(snapshot);
          return true;
        }
      }
      return super.onTransact(code, data, reply, flags);
    }

    private static class CallbackProxy implements FileDownloadIPCCallback {
      private IBinder mRemote;

      CallbackProxy(IBinder remote) {
        mRemote = remote;
      }

      @Override
      public void onSnapshot(MessageSnapshot snapshot) throws RemoteException {
        Parcel _data = Parcel.obtain();
        // No reply parcel is needed because the call uses FLAG_ONEWAY, so transact does not wait
        // for onSnapshot to run remotely.
        Parcel _reply = null;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((snapshot != null)) {
            _data.writeInt(1);
            snapshot.writeToParcel(_data, 0);
          } else {
            _data.writeInt(0);
          }
          mRemote.transact(TRANSACTION_onSnapshot, _data, _reply, android.os.IBinder.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      @Override
      public IBinder asBinder() {
        return mRemote;
      }
    }

    private static final String DESCRIPTOR = "com.uc.quark.filedownloader.i.IFileDownloadIPCCallback";
    static final int TRANSACTION_onSnapshot = (IBinder.FIRST_CALL_TRANSACTION + 0);
  }

  void onSnapshot(MessageSnapshot snapshot) throws RemoteException;
}

/*
 * Server-side binder skeleton for a junk scanner that offers a full scan and a scan limited to
 * given packages and types. onTransact checks the token, reads the arguments in the caller's order
 * and rebuilds the listener. If the binder lives in this process, the local object is used;
 * otherwise it is wrapped in a JunkScannerListenerProxy. Results go back only through that
 * listener, never through reply.
 */
package cleaner.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface JunkScannerService extends IInterface {

    public abstract void scanPaths(String[] packages, int[] scanTypes, JunkScannerListener listener) throws RemoteException;

    public abstract void scanAll(JunkScannerListener listener) throws RemoteException;


    public static abstract class Stub extends Binder
            implements JunkScannerService
    {
        public Stub()
        {
            this.attachInterface(this, "com.ali.money.shield.sdk.cleaner.aidl.IJunkScannerService");
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code)
            {
                case INTERFACE_TRANSACTION:{
                    reply.writeString("com.ali.money.shield.sdk.cleaner.aidl.IJunkScannerService");
                    return true;
                }
                // FIRST_CALL_TRANSACTION runs scanAll and the code after it runs scanPaths, the
                // reverse of the order in which the methods are declared above.
                case FIRST_CALL_TRANSACTION: {
                    data.enforceInterface("com.ali.money.shield.sdk.cleaner.aidl.IJunkScannerService");
                    JunkScannerListener listener = null;
                    android.os.IBinder bis = data
                            .readStrongBinder();
                    // If no binder was sent, the listener stays null and scanAll receives null.
                    if(bis!=null){
                        IInterface iin = bis.queryLocalInterface("com.ali.money.shield.sdk.cleaner.aidl.IJunkScannerListener");
                        if (iin != null && (iin instanceof JunkScannerListener))
                            listener =  (JunkScannerListener)iin;
                        else
                            listener =  new JunkScannerListenerProxy(bis);
                    }
                    this.scanAll(listener);
                    return true;
                }
                case FIRST_CALL_TRANSACTION + 1: {
                    data.enforceInterface("com.ali.money.shield.sdk.cleaner.aidl.IJunkScannerService");
                    // createStringArray and createIntArray return null when the sender wrote a
                    // null array, so either argument of scanPaths may be null.
                    String[] packages = data.createStringArray();
                    int[] types =  data.createIntArray();

                    JunkScannerListener listener = null;
                    android.os.IBinder bis = data
                            .readStrongBinder();
                    // Same listener resolution as in scanAll: a local object is used directly, and
                    // a remote binder is wrapped in the proxy.
                    if(bis!=null){
                        IInterface iin = bis.queryLocalInterface("com.ali.money.shield.sdk.cleaner.aidl.IJunkScannerListener");
                        if (iin != null && (iin instanceof JunkScannerListener))
                            listener =  (JunkScannerListener)iin;
                        else
                            listener =  new JunkScannerListenerProxy(bis);
                    }

                    // The packages and types arrays are passed as read, with no check that their
                    // lengths match.
                    this.scanPaths(packages, types, listener);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

       @Override
       public IBinder asBinder() {
           return this;
       }
   }
}

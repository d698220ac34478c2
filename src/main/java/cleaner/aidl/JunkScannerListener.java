/*
 * Callbacks that mark the start and end of a junk scan across binder.
 */
package cleaner.aidl;

import android.os.IInterface;
import android.os.RemoteException;

public interface JunkScannerListener extends IInterface {
    public abstract void onStart() throws RemoteException;

    public abstract void onFinish() throws RemoteException;
}

/*
 * Binder object the parent hands to the child. onTransact decodes incoming calls into
 * onChildStarted and setPid, and each of these forwards its work to the connection's handler
 * thread through ConnectionStartTask or SetupCompleteTask. onChildStarted sets childStarted under
 * the connection's lock before posting, so threads that take the lock see the flag even before the
 * task runs.
 */
package com.uc.base.process_launcher;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class ParentProcessStub extends Binder implements ParentProcessInterface {
    public static final int interfaceVersion = 0;
    public final ChildProcessConnection connection;

    public ParentProcessStub(final ChildProcessConnection connection) {
        this.connection = connection;
        // Registers under the IParentProcess descriptor, which each decoded call checks with
        // enforceInterface.
        this.attachInterface(this, "com.uc.base.process_launcher.IParentProcess");
    }

    @Override
    public final void onChildStarted() {
        synchronized (this.connection.lock) {
            this.connection.childStarted = true;
        }
        this.connection.handler.post((Runnable)new ConnectionStartTask(this));
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final void setPid(final int pid) {
        final String processLogNameAndPid = "child process pid " + pid;
        this.connection.monitor.logEventWithDetails(25, this.connection.logTag, processLogNameAndPid, null);
        this.connection.handler.post((Runnable)new SetupCompleteTask(this, processLogNameAndPid, pid));
    }

    @Override
    public final boolean onTransact(final int n, final Parcel parcel, final Parcel parcel2, final int n2) throws RemoteException {
        interfaceTransaction: {
            // The code for this branch, labelled interfaceTransaction, is answered with just the
            // descriptor string.
            if (n == 1598968902) {
                break interfaceTransaction;
            }
            switch (n) {
                default: {
                    return super.onTransact(n, parcel, parcel2, n2);
                }
                // Code 2 replies with writeNoException, while code 1 (setPid) writes no reply; a
                // token mismatch makes enforceInterface throw SecurityException.
                case 2: {
                    parcel.enforceInterface("com.uc.base.process_launcher.IParentProcess");
                    this.onChildStarted();
                    parcel2.writeNoException();
                    return true;
                }
                case 1: {
                    parcel.enforceInterface("com.uc.base.process_launcher.IParentProcess");
                    this.setPid(parcel.readInt());
                    return true;
                }
            }
        }
        parcel2.writeString("com.uc.base.process_launcher.IParentProcess");
        return true;
    }
}

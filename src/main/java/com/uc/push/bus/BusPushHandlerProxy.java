/*
 * Client side of the remote result callback. Each reportResult call packs the interface token and
 * three strings into a Parcel and sends one synchronous transaction to the remote binder.
 */
package com.uc.push.bus;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import ipc2.RemoteCallback;

class BusPushHandlerProxy implements RemoteCallback {

    private IBinder remote;

    BusPushHandlerProxy(IBinder remote) {
        this.remote = remote;
    }


    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public void reportResult(String agooMsgId, String agooTaskId, String payload) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.uc.push.bus.IBusPushHandler");
            data.writeString(agooMsgId);
            data.writeString(agooTaskId);
            data.writeString(payload);
            // Code 1 equals IBinder.FIRST_CALL_TRANSACTION, and the receiver must read the strings
            // in this order. readException rethrows any failure the receiver reported.
            remote.transact(1, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}

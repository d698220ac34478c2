/*
 * Binder interface for talking to the push service: clients send Messages and register or
 * unregister callbacks. The nested stub unpacks incoming transactions and calls the implementing
 * methods, and its private proxy packs the same calls on the client side. Both must agree on the
 * descriptor, the transaction codes and the order of values in each Parcel. asInterface chooses
 * between them, so callers in the service's own process skip marshalling.
 */
package com.uc.push.dispatcher;

/****
 *  该类为SDK通讯的远程binder
 */
public interface PushMessenger extends android.os.IInterface {
  abstract class PushMessengerStub extends android.os.Binder implements PushMessenger {
    /**
     * The proxy writes this interface token, and enforceInterface checks it on every call except
     * INTERFACE_TRANSACTION.
     */
    private static final String DESCRIPTOR = "com.uc.push.dispatcher.IPushMessenger";

    public PushMessengerStub() {
      this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * A null binder gives null. A binder whose local interface is a PushMessenger is returned as
     * it is. Any other binder, such as one from another process, is wrapped in a new proxy.
     */
    public static PushMessenger asInterface(android.os.IBinder obj) {
      if ((obj == null)) {
        return null;
      }
      android.os.IInterface iIn = obj.queryLocalInterface(DESCRIPTOR);
      if (((iIn != null) && (iIn instanceof PushMessenger))) {
        return ((PushMessenger) iIn);
      } else {
        return new PushMessengerProxy(obj);
      }
    }

    @Override
    public android.os.IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
        throws android.os.RemoteException {
      switch (code) {
        // Lets IBinder.getInterfaceDescriptor on the client side learn this interface's name.
        case INTERFACE_TRANSACTION: {
          reply.writeString(DESCRIPTOR);
          return true;
        }
        case TRANSACTION_sendMessage: {
          data.enforceInterface(DESCRIPTOR);
          android.os.Message message;
          // A leading int tells whether a Message follows. A 0 means null; any other value means
          // Message.CREATOR reads the rest. This matches the 1 or 0 that the proxy writes.
          if ((0 != data.readInt())) {
            message = android.os.Message.CREATOR.createFromParcel(data);
          } else {
            message = null;
          }
          this.sendMessage(message);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_registerCallback: {
          data.enforceInterface(DESCRIPTOR);
          PushMessengerCallback callback;
          android.os.IBinder s = data.readStrongBinder();
          if (s == null) {
            callback = null;
          } else {
            // A callback from this process is used directly; any other binder is wrapped in a
            // PushMessengerCallbackProxy.
            android.os.IInterface iinterface = s.queryLocalInterface("com.uc.push.dispatcher.IPushMessengerCallback");
            if (iinterface != null && iinterface instanceof PushMessengerCallback) {
              callback = (PushMessengerCallback) iinterface;
            } else {
              callback = new PushMessengerCallbackProxy(s);
            }
          }
          this.registerCallback(callback);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_unregisterCallback: {
          data.enforceInterface(DESCRIPTOR);
          PushMessengerCallback callback;
          android.os.IBinder s = data.readStrongBinder();
          if (s == null) {
            callback = null;
          } else {
            // Uses the same conversion as registration, so a null binder reaches
            // unregisterCallback as null.
            android.os.IInterface iinterface = s.queryLocalInterface("com.uc.push.dispatcher.IPushMessengerCallback");
            if (iinterface != null && iinterface instanceof PushMessengerCallback) {
              callback = (PushMessengerCallback) iinterface;
            } else {
              callback = new PushMessengerCallbackProxy(s);
            }
          }
          this.unregisterCallback(callback);
          reply.writeNoException();
          return true;
        }
      }
      return super.onTransact(code, data, reply, flags);
    }

    private static class PushMessengerProxy implements PushMessenger {
      private android.os.IBinder remote;

      PushMessengerProxy(android.os.IBinder remote) {
        this.remote = remote;
      }

      @Override
      public android.os.IBinder asBinder() {
        return remote;
      }

      public void sendMessage(android.os.Message msg) throws android.os.RemoteException {
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        try {
          // The layout must mirror what TRANSACTION_sendMessage reads in onTransact: the token,
          // the presence flag, then the Message fields.
          data.writeInterfaceToken(DESCRIPTOR);
          if ((msg != null)) {
            data.writeInt(1);
            msg.writeToParcel(data, 0);
          } else {
            data.writeInt(0);
          }
          // Flags 0 makes the call synchronous. readException rethrows any exception the stub
          // wrote, and the finally block recycles both Parcels even when that happens.
          remote.transact(TRANSACTION_sendMessage, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      public void registerCallback(PushMessengerCallback callback) throws android.os.RemoteException {
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          // Only the callback's binder is written to the Parcel; a null callback is sent as a null
          // binder.
          data.writeStrongBinder(callback != null ? callback.asBinder() : null);
          remote.transact(TRANSACTION_registerCallback, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      public void unregisterCallback(PushMessengerCallback callback) throws android.os.RemoteException {
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeStrongBinder(callback != null ? callback.asBinder() : null);
          remote.transact(TRANSACTION_unregisterCallback, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }
    }

    /**
     * These codes are offsets from FIRST_CALL_TRANSACTION and must be identical on both sides of a
     * connection. Changing one breaks any peer that still uses the other value.
     */
    static final int TRANSACTION_sendMessage = (android.os.IBinder.FIRST_CALL_TRANSACTION);

    static final int TRANSACTION_registerCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);

    static final int TRANSACTION_unregisterCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
  }

  /**
   * 消息发送
   */
  public void sendMessage(android.os.Message msg) throws android.os.RemoteException;

  /**
   * 注册
   */
  public void registerCallback(com.uc.push.dispatcher.PushMessengerCallback callback) throws android.os.RemoteException;

  /**
   * 反注册
   */
  public void unregisterCallback(com.uc.push.dispatcher.PushMessengerCallback callback) throws android.os.RemoteException;
}

package com.uc.push.dispatcher;

/**
 * 远程回调的客户端代理：把 onDispatchMessage 经 binder 转给另一进程里的 IPushMessengerCallback。
 */
class PushMessengerCallbackProxy implements PushMessengerCallback {
  private static final String DESCRIPTOR = "com.uc.push.dispatcher.IPushMessengerCallback";
  static final int TRANSACTION_onDispatchMessage = (android.os.IBinder.FIRST_CALL_TRANSACTION);

  private android.os.IBinder remote;

  PushMessengerCallbackProxy(android.os.IBinder remote) {
    this.remote = remote;
  }

  @Override
  public android.os.IBinder asBinder() {
    return remote;
  }

  @Override
  public void onDispatchMessage(android.os.Message msg) throws android.os.RemoteException {
    android.os.Parcel data = android.os.Parcel.obtain();
    android.os.Parcel reply = android.os.Parcel.obtain();
    try {
      data.writeInterfaceToken(DESCRIPTOR);
      if ((msg != null)) {
        data.writeInt(1);
        msg.writeToParcel(data, 0);
      } else {
        data.writeInt(0);
      }
      remote.transact(TRANSACTION_onDispatchMessage, data, reply, 0);
      reply.readException();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }
}

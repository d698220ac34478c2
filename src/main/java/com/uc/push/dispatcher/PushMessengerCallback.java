/*
 * Remote callback that receives each Message the push service gets through a start intent.
 */
package com.uc.push.dispatcher;

/**
 * 消息转发出去的远程回调
 */
public interface PushMessengerCallback extends android.os.IInterface {

    void onDispatchMessage(android.os.Message msg) throws android.os.RemoteException;
}

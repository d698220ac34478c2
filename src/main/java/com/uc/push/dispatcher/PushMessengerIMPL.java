/*
 * Service-side PushMessenger. Messages from binder clients and from intents go to the
 * PushHandlerManager's dispatcher. Intent messages are also broadcast to every registered remote
 * callback.
 */
package com.uc.push.dispatcher;

import android.content.Context;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.uc.pushbase.ShellLog;

public class PushMessengerIMPL extends PushMessenger.PushMessengerStub {

  private PushHandlerManager mManager;
  private final RemoteCallbackList<PushMessengerCallback> mRemoteCallbacks;

  public PushMessengerIMPL(Context context) {
    mManager = new PushHandlerManager(context);
    mRemoteCallbacks = new RemoteCallbackList<>();
  }

  private void onDispatchMessage(Message message) {
    // beginBroadcast and finishBroadcast must be called in pairs. A RemoteException from one
    // callback is ignored, so the remaining callbacks still receive the message.
    final int N = mRemoteCallbacks.beginBroadcast();
    for (int i = 0; i < N; i++) {
      try {
        mRemoteCallbacks.getBroadcastItem(i).onDispatchMessage(message);
      } catch (RemoteException e) {
      }
    }
    mRemoteCallbacks.finishBroadcast();
  }

  void applyPolicies(PushHandlerPolicyFactory factory) {
    mManager.applyPolicies(factory);
  }

  void onReceiveIntentMessage(Message msg) {
    // Queues a copy made by Message.obtain, so the dispatcher thread owns and recycles its own
    // instance while msg is still needed for the broadcast below.
    mManager.getDispatcher().sendMessageDelayed(Message.obtain(msg), 0);

    //分发给远程回调
    onDispatchMessage(msg);
  }

  @Override
  public void registerCallback(PushMessengerCallback callback) throws RemoteException {
    if (callback != null) {
      mRemoteCallbacks.register(callback);
    }
  }

  @Override
  public void sendMessage(Message msg) throws RemoteException {
    ShellLog.log("PushMessengerIMPL", "sendMessage");
    mManager.getDispatcher().sendMessageDelayed(msg, 0);
  }

  @Override
  public void unregisterCallback(PushMessengerCallback callback) throws RemoteException {
    if (callback != null) {
      mRemoteCallbacks.unregister(callback);
    }
  }
}

/*
 * Runs all handler work one message at a time on a single background HandlerThread. Each queued
 * Message is looked up by its what in PushHandlerManager and passed to each handler in policy
 * order.
 */
package com.uc.push.dispatcher;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

public class PushMessageDispatcher implements Handler.Callback {


  private final PushHandlerManager manager;
  private Handler handler = null;
  private HandlerThread thread = null;

  public PushMessageDispatcher(PushHandlerManager manager) {
    this.manager = manager;

    thread = new HandlerThread("PushMessageDispatcher", Process.THREAD_PRIORITY_DEFAULT);
    thread.start();

    handler = new Handler(thread.getLooper(), this);
  }

  public void cancelMessages(int what) {
    // Removes every pending message with this what, no matter who queued it.
    handler.removeMessages(what);
  }

  public void sendMessageDelayed(Message message, long delayMills) {
    if (message == null) {
      return;
    }
    handler.sendMessageDelayed(message, delayMills);
  }


  @Override
  public boolean handleMessage(Message msg) {
    if (msg != null) {
      int type = msg.what;
      for (PushMessageHandler handler : manager.getHandlers(type)) {
        handler.handleMessage(msg);
      }
    }

    // Returning true stops Handler from calling its own handleMessage. A message with no
    // registered handler is simply dropped.
    return true;
  }
}

package com.norveza.controller.ad.huichuan.utils;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Utility class used to handle looper message. Combined with an inner listener, message can be post to this handler
 * and dispatched to target listener which can handle message based on the message type.
 */
public class MessageHandler extends Handler {

    /**
     * Held weakly so pending messages do not keep the listener alive. Messages arriving after it
     * is collected are dropped.
     */
    private WeakReference<MessageListener> listenerRef;

    /**
     * Accept listener to handle message sent to the looper.
     */
    public MessageHandler(MessageListener listener) {
        // The no-argument Handler constructor binds to the calling thread's Looper, so this must
        // be created on a thread that has one.
        this.listenerRef = new WeakReference<>(listener);
    }

    /**
     * Handle message from the looper thread. Method of our listener will be invoked to continue process.
     */
    @Override
    public void handleMessage(Message msg) {
        if (this.listenerRef != null) {
            MessageListener messageListener = this.listenerRef.get();
            if (messageListener != null) {
                messageListener.handleMessage(msg);
            }
        }
    }

    /**
     * Definition of message listener which will be notified to handle message for its owner. The handler keeps only
     * a weak reference to this listener.
     */
    public interface MessageListener {
        /**
         * Invoked from {@link android.os.Handler},this method is useful to interact with the looper thread.
         *
         * @param msg
         *            the message.
         */
        void handleMessage(Message msg);
    }
}

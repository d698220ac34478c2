/*
 * Lazily created singleton that forwards numbered Android Messages to the MessageHandler from the
 * latest createHandler call; sends made before that call are dropped.
 */
package app.message;

import android.os.Message;

import messaging.MessageHandler;

public class MessageDispatcher {

    private static MessageDispatcher instance;

    public static MessageDispatcher getInstance() {
        if (instance == null) {
            instance = new MessageDispatcher();
        }
        return instance;
    }

    private MessageHandler handler;

    private MessageDispatcher() {
    }

    /**
     * Each call replaces the handler, so earlier handlers stop receiving messages.
     */
    public MessageHandler createHandler() {
        handler = new MessageHandler();
        return handler;
    }

    public void sendMessage(int id, Message message) {
        // With no handler yet, the message is dropped and not recycled.
        if (handler != null) {
            handler.dispatch(id, message);
        }
    }

    public void sendMessage(int id) {
        sendMessage(id, Message.obtain());
    }

    public void sendMessageWithArgs(int id, int arg1, int arg2, Object obj) {
        // Message.obtain takes a Message from the platform's recycled pool instead of allocating
        // each time.
        Message message = Message.obtain();
        message.arg1 = arg1;
        message.arg2 = arg2;
        message.obj = obj;
        sendMessage(id, message);
    }

    /** Same as {@link #sendMessage(int)}: the handler's target queues it. */
    public void postMessage(int id) {
        sendMessage(id);
    }
}

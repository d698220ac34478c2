package messaging;

import message.EventDispatcher;

/**
 * Another name callers use for EventDispatcher: every call goes to EventDispatcher's one instance.
 */
public final class MessageCenter {

    private static final MessageCenter INSTANCE = new MessageCenter();

    private MessageCenter() {
    }

    public static MessageCenter getInstance() {
        return INSTANCE;
    }

    public void sendMessage(int what) {
        EventDispatcher.getInstance().sendMessage(what);
    }

    public void sendMessageWithArgs(int what, int arg1, int arg2, Object obj) {
        EventDispatcher.getInstance().sendMessageWithArgs(what, arg1, arg2, obj);
    }
}

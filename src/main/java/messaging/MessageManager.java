package messaging;

import message.EventDispatcher;

/**
 * Another name callers use for EventDispatcher: every call goes to EventDispatcher's one instance.
 */
public final class MessageManager {

    private static final MessageManager INSTANCE = new MessageManager();

    private MessageManager() {
    }

    public static MessageManager getInstance() {
        return INSTANCE;
    }

    public void sendMessage(int what, int arg1, int arg2, Object obj) {
        EventDispatcher.getInstance().sendMessage(what, arg1, arg2, obj);
    }
}

package messaging;

import android.os.Message;

import message.EventDispatcher;

/**
 * Hands messages to EventDispatcher under the id they are sent with.
 */
public final class MessageHandler {

    /**
     * Sends the message with its what set to {@code id}; a null message sends the bare id.
     */
    public void dispatch(int id, Message message) {
        if (message == null) {
            EventDispatcher.getInstance().sendMessage(id);
            return;
        }
        message.what = id;
        EventDispatcher.getInstance().sendMessage(message);
    }
}
